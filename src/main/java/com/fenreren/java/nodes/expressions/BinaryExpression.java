/*
 * Holds an int operator code with left and right operands; the constructor takes the operator
 * first, and output goes through the generator.
 */
package com.fenreren.java.nodes.expressions;

import com.fenreren.java.JavaSourceGenerator;
import com.fenreren.java.nodes.Expression;

public class BinaryExpression extends Expression {
	public int operator;
	public Expression left;
	public Expression right;
	
	public BinaryExpression(int operator,Expression left, Expression right) {
		this.right= right; this.left=left; this.operator=operator;
	}
	
	public void generateExpressionUsing(JavaSourceGenerator gen) {
		gen.generateBinaryExpression(this);
	}
}
