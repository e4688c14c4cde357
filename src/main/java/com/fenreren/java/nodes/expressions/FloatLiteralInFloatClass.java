/*
 * A FloatLiteral routed to generateFloatLiteralInFloatClass instead of the plain float-literal
 * method.
 */
package com.fenreren.java.nodes.expressions;

import com.fenreren.java.JavaSourceGenerator;

public class FloatLiteralInFloatClass  extends FloatLiteral {
	
	public FloatLiteralInFloatClass(float value) {
		super(value);
	}

	public void generateExpressionUsing(JavaSourceGenerator gen) {
		gen.generateFloatLiteralInFloatClass(this);
	}
}
