/*
 * Stand-in for the workbench extension API, the host program that shows launch pages, which no
 * registry serves. It keeps the values set on it so that the host's part can show and change them.
 */
package com.fenreren.microej.workbench.std.launch.ext.expr;

/**
 * An operator applied to one expression.
 */
public class UnaryExpression implements Expression {

	public static final int NOT = 1;

	private final Expression operand;

	/**
	 * @throws IllegalArgumentException if the operator is not {@link #NOT}
	 */
	public UnaryExpression(int operator, Expression operand) {
		if (operator != NOT) {
			throw new IllegalArgumentException("unknown operator " + operator);
		}
		this.operand = operand;
	}

	@Override
	public boolean evaluate() {
		return !operand.evaluate();
	}
}
