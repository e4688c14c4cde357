/*
 * An expression node that applies one operator, kept as an int code, to a single operand and hands
 * itself to the generator.
 */
package com.fenreren.java.nodes.expressions;

import com.fenreren.java.JavaSourceGenerator;
import com.fenreren.java.nodes.Expression;

public class UnaryExpression extends Expression {
	public int operator;
	public Expression operand;

	public UnaryExpression(int operator,Expression operand) {
		this.operand=operand; this.operator=operator;
	}

	public void generateExpressionUsing(JavaSourceGenerator gen) {
		gen.generateUnaryExpression(this);
	}
}
