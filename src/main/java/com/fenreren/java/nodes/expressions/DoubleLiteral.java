/*
 * Holds a double constant; DoubleLiteralInDoubleClass reuses the value but selects another
 * generator method.
 */
package com.fenreren.java.nodes.expressions;

import com.fenreren.java.JavaSourceGenerator;

public class DoubleLiteral extends Literal {
	public double value;
	
	public DoubleLiteral(double value) {
		this.value=value;
	}
	
	public void generateExpressionUsing(JavaSourceGenerator gen) {
		gen.generateDoubleLiteral(this);
	}
}
