/*
 * Array creation in two forms: dimension expressions stored as Allocation's parameters, or initial
 * values with parameters left null.
 */
package com.fenreren.java.nodes.expressions;

import com.fenreren.java.JavaSourceGenerator;
import com.fenreren.java.nodes.Expression;
import com.fenreren.java.nodes.TypeReference;

public class ArrayAllocation extends Allocation {
	
	//initialValues is used if dimensions are absent
	public Expression[] initialValues;

	public ArrayAllocation(TypeReference type, Expression[] dimensions) {
		super(type,dimensions);
	}
	
	public ArrayAllocation(Expression[] values, TypeReference type) {
		super(type,null);
		this.initialValues=values;
	}

	public void generateExpressionUsing(JavaSourceGenerator gen) {
		gen.generateArrayAllocation(this);
	}
	
	/**
	 * Reads the dimension count from the type, not from the number of dimension expressions.
	 */
	public int getDimensions(){
		return type.dimensions;
	}
}
