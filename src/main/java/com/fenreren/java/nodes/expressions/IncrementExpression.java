/*
 * A UnaryExpression carrying an operator code and operand, plus mode choosing Prefix (true) or
 * Postfix (false) placement.
 */
package com.fenreren.java.nodes.expressions;

import com.fenreren.java.JavaSourceGenerator;
import com.fenreren.java.nodes.Expression;

public class IncrementExpression  extends UnaryExpression {	
	public final static boolean Prefix=true;
	public final static boolean Postfix=false;
	public boolean mode; 

	public IncrementExpression(int operator,Expression operand, boolean mode) {
		super(operator,operand);
		this.mode=mode;
	}	
	
	public void generateExpressionUsing(JavaSourceGenerator gen) {
		gen.generateIncrementExpression(this);
	}
}
