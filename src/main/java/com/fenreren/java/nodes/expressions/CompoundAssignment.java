/*
 * An Assignment with an extra operator code, as in x += y; the superclass constructor still
 * restricts the left side.
 */
package com.fenreren.java.nodes.expressions;

import com.fenreren.java.JavaSourceGenerator;
import com.fenreren.java.nodes.Expression;

public class CompoundAssignment extends Assignment implements Operators {

	public int operator;
	
	public CompoundAssignment(Expression left, Expression right, int operator) {
		super(left, right);
		this.operator=operator;
	}

	public void generateExpressionUsing(JavaSourceGenerator gen) {
		gen.generateCompoundAssignment(this);
	}
}
