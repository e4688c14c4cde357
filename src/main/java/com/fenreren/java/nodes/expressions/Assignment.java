/*
 * Plain assignment of right to left, emitted by the generator.
 */
package com.fenreren.java.nodes.expressions;

import com.fenreren.java.JavaSourceGenerator;
import com.fenreren.java.nodes.Expression;

public class Assignment extends Expression {
	public Expression left;
	public Expression right;
	
	public Assignment(Expression left, Expression right) {
		// Only local, field or array-element targets are accepted; any other left side, null
		// included, throws a RuntimeException without a message.
		if (! ((left instanceof LocalAccess) || (left instanceof FieldAccess) || (left instanceof ArrayAccess)))
			throw new RuntimeException();
		this.left = left;
		this.right=right;
	}

	public void generateExpressionUsing(JavaSourceGenerator gen) {
		gen.generateAssignment(this);
	}
}
