/*
 * Represents a switch statement built from the selector expression, its body statements and the
 * selector's type, all set in one constructor call. Output is delegated to the generator's
 * switch-statement method.
 */
package com.fenreren.java.nodes;

import com.fenreren.java.JavaSourceGenerator;

public class SwitchStatement  extends Statement {
	public Expression condition;
	public Statement[] statements;
	/**
	 * type of condition
	 */
	public TypeReference conditionType;
	
	public SwitchStatement(Expression condition, Statement[] statements, TypeReference conditionType) {
		this.condition = condition;
		this.statements=statements;
		this.conditionType=conditionType;
	}

	@Override
	public void generateUsing(JavaSourceGenerator gen) {
		gen.generateSwitchStatement(this);
	}
}
