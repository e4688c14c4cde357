/*
 * Models a return statement node; output goes through double dispatch to the generator's
 * return-statement method.
 */
package com.fenreren.java.nodes;

import com.fenreren.java.JavaSourceGenerator;
import com.fenreren.java.nodes.expressions.MessageSend;

public class ReturnStatement extends Statement {

	public  Expression result;
	public  MessageSend previousStatement; 

	/**
	 * Leaves result null.
	 */
	public ReturnStatement() {
	} 
	
	public ReturnStatement(Expression result) {
		this.result=result;
	}
	
	public void generateUsing(JavaSourceGenerator gen) {
		gen.generateReturnStatement(this);
	}
}
