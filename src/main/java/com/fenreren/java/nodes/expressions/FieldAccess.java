/*
 * Reads a field on a receiver, built either from a FieldDeclaration or from a type name and field
 * name. isArrayLength works only for the first form.
 */
package com.fenreren.java.nodes.expressions;

import com.fenreren.java.JavaSourceGenerator;
import com.fenreren.java.nodes.Expression;
import com.fenreren.java.nodes.FieldDeclaration;

public class FieldAccess extends Expression {

	public Expression receiver; 
	public FieldDeclaration declaration;
	public char[] name;
	public char[][] declarationFullyQualifiedName;

	public FieldAccess(FieldDeclaration declaration,
					   Expression receiver) 
	{
		this.declaration=declaration;
		this.receiver=receiver;
		// The name always comes from the declaration, even for array length.
		this.name=declaration.name;
		if (!declaration.isArrayLength()){
			//array.length is a FieldAccess to a virtual array length field. In this case declarationFullyQualifiedName is not defined.
			declarationFullyQualifiedName=declaration.declarationType.fullyQualifiedName;
		}
	}
	
	/**
	 * declaration stays null, so isArrayLength gives false for nodes built this way.
	 */
	public FieldAccess(char[][] fullyQualifiedTypeName,
			   char[] fieldName,
			   Expression receiver) 
	{
	this.receiver=receiver;
	this.name=fieldName;
	this.declarationFullyQualifiedName=fullyQualifiedTypeName;
	}

	public void generateExpressionUsing(JavaSourceGenerator gen) {
		gen.generateFieldAccess(this);
	}
	
	public boolean isArrayLength(){
		// Requires a declaration; a name-only access called length is not counted as array length.
		return ( (declaration!=null) && (declaration.isArrayLength()));
	}
}
