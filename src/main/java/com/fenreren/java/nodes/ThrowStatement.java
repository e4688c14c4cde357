/*
 * Wraps the expression being thrown and hands itself to the generator's throw-statement method for
 * source output.
 */
package com.fenreren.java.nodes;

import com.fenreren.java.JavaSourceGenerator;

public class ThrowStatement  extends Statement {
	public Expression expression;
	
	public ThrowStatement(Expression expression) {
		this.expression = expression;
	}

	@Override
	public void generateUsing(JavaSourceGenerator gen) {
		gen.generateThrowStatement(this);
	}
}
