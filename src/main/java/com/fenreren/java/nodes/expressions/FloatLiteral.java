/*
 * Holds a float constant; FloatLiteralInFloatClass reuses it with a different generator method.
 */
package com.fenreren.java.nodes.expressions;

import com.fenreren.java.JavaSourceGenerator;

public class FloatLiteral extends Literal {
	public float value;
	
	public FloatLiteral(float value) {
		this.value=value;
	}

	public void generateExpressionUsing(JavaSourceGenerator gen) {
		gen.generateFloatLiteral(this);
	}
}
