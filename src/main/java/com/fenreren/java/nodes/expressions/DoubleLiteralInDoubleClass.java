/*
 * A DoubleLiteral that the generator handles through generateDoubleLiteralInDoubleClass rather
 * than the plain double-literal method.
 */
package com.fenreren.java.nodes.expressions;

import com.fenreren.java.JavaSourceGenerator;

public class DoubleLiteralInDoubleClass  extends DoubleLiteral {

	public DoubleLiteralInDoubleClass(double value) {
		super(value);
	}

	public void generateExpressionUsing(JavaSourceGenerator gen) {
		gen.generateDoubleLiteralInDoubleClass(this);
	}
}
