/*
 * An IntegerLiteral whose int value is emitted through the generator's byte-literal method
 * instead.
 */
package com.fenreren.java.nodes.expressions;

import com.fenreren.java.JavaSourceGenerator;

public class ByteLiteral extends IntegerLiteral {

	public ByteLiteral(int value) {
		super(value);
	}
	
	public void generateExpressionUsing(JavaSourceGenerator gen) {
		gen.generateByteLiteral(this);
	}
}
