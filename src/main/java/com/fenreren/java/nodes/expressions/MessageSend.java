/*
 * A method call expression with receiver, arguments and method name, tied either to a declaration
 * in the generated tree or, with declaration null, to a method known only by name and declaring
 * type name. Constructors without arguments pass NoArguments, and those taking a TypeReference
 * also keep it as compileReceiverType.
 */
package com.fenreren.java.nodes.expressions;

import com.fenreren.java.JavaSourceGenerator;
import com.fenreren.java.nodes.AbstractMethodDeclaration;
import com.fenreren.java.nodes.Expression;
import com.fenreren.java.nodes.TypeReference;

public class MessageSend extends Expression {
	
	/**
	 * One shared zero-length array passed by every argument-less constructor.
	 */
	public static Expression[] NoArguments = new Expression[]{};
	public char[][] declarationTypeName;
	/**
	 * Set only by the TypeReference constructors; null otherwise.
	 */
	public TypeReference compileReceiverType;
	public AbstractMethodDeclaration declaration;
	public char[] name;
	public Expression receiver;
	public Expression[] arguments;
	
	public MessageSend(AbstractMethodDeclaration declaration,Expression receiver, Expression[] arguments) {
		this.declaration=declaration;
		this.receiver=receiver;
		this.arguments=arguments;
		this.name=declaration.name;
		// Name and owner type come from the declaration, so declaration.type must be non-null.
		this.declarationTypeName=declaration.type.fullyQualifiedName;
	}
	
	public MessageSend(char[] targetmethodName, char[][] fullyQualifiedTypeName,Expression receiver, Expression[] arguments) {
		this.receiver=receiver;
		this.arguments=arguments;
		this.name=targetmethodName;
		this.declarationTypeName = fullyQualifiedTypeName;
	}
	
	public MessageSend(char[] targetmethodName, char[][] fullyQualifiedTypeName, Expression receiver) {
		this(targetmethodName,fullyQualifiedTypeName,receiver,NoArguments);
	}
	
	public MessageSend(char[] targetmethodName,TypeReference compileReceiverType,Expression receiver, Expression[] arguments) {
		// The receiver type's fullyQualifiedName becomes the declaring type name; a base-type
		// reference has none, so it stays null.
		this(targetmethodName,compileReceiverType.fullyQualifiedName,receiver,arguments);
		this.compileReceiverType=compileReceiverType;
	}

	public MessageSend(char[] targetmethodName,TypeReference compileReceiverType, Expression receiver) {
		this(targetmethodName,compileReceiverType,receiver,NoArguments);
	}
	
	public void generateExpressionUsing(JavaSourceGenerator gen) {
		gen.generateMessageSend(this);
	}
	
	public boolean isPreExistingMethod(){
		// True for calls built from a bare name, since only the first constructor sets
		// declaration.
		return (declaration==null);
	}
}
