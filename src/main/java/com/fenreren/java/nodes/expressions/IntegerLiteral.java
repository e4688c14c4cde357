/*
 * Holds an int constant; ByteLiteral extends it and changes only the generator method.
 */
package com.fenreren.java.nodes.expressions;

import com.fenreren.java.JavaSourceGenerator;

public class IntegerLiteral extends Literal {
	public int value;
	
	public IntegerLiteral(int value) {
		this.value=value;
	}

	public void generateExpressionUsing(JavaSourceGenerator gen) {
		gen.generateIntegerLiteral(this);
	}
}
