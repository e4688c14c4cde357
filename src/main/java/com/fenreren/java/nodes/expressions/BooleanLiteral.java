/*
 * A literal node holding a true or false value, written out by the generator's boolean-literal
 * method.
 */
package com.fenreren.java.nodes.expressions;

import com.fenreren.java.JavaSourceGenerator;

public class BooleanLiteral extends Literal {
	public boolean value;

	public BooleanLiteral(boolean value) {
		this.value=value;
	}

	public void generateExpressionUsing(JavaSourceGenerator gen) {
		gen.generateBooleanLiteral(this);
	}

	public boolean getValue() {
		return value;
	}
}
