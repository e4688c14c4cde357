/*
 * Abstract base for a generated type: its qualified name, modifiers, interfaces, methods, field or
 * initializer statements, nested types and comments. It can be named first and filled by
 * initialize() later; a TypeReference reads only fullyQualifiedName, so it can be made before the
 * members exist. members and comments are not set by either constructor.
 */
package com.fenreren.java.nodes;

public abstract class TypeDeclaration extends Statement {
	public MethodDeclaration[] methods;
	public Statement[] fieldsOrInitializers;
	public char[][] fullyQualifiedName;
	public Modifiers modifiers;
	public TypeDeclaration[] members;
	public TypeReference[] interfaces;
	public Comment[] comments;
	
	/*Creation of TypeDeclaration can be done in two steps: name first, then initialize().*/
	public TypeDeclaration(Modifiers modifiers,char[][] targetClassName, TypeReference[] interfaces,
			MethodDeclaration[] methods, Statement[] fields) {
		this(targetClassName);
		initialize(modifiers,interfaces,methods,fields);
	}
	
	public TypeDeclaration(char[][] targetClassName) {
		this.fullyQualifiedName=targetClassName;
	}
	
	public void initialize(Modifiers modifiers, 
			TypeReference[] interfaces,
			MethodDeclaration[] methods, 
			Statement[] fieldorinits) {
		this.modifiers=modifiers;
		this.interfaces = interfaces;
		this.methods = methods;
		this.fieldsOrInitializers = fieldorinits;
	}
	
	public char[] simpleName() {
		// Last segment of the qualified name, e.g. {java, util, List} gives List; an empty array
		// throws ArrayIndexOutOfBoundsException.
		return fullyQualifiedName[fullyQualifiedName.length -1];
	}
	
	public void setComments(Comment[] comments) {
			this.comments=comments;
	}
	
	public boolean isClass() {
		return false;
	}

	public boolean isInterface() {
		return false;
	}

	public AbstractMethodDeclaration lookForMethodAt(char[] name,TypeReference[] argumentTypes){
		// Scans from the last method to the first, so among several matches the later one wins;
		// null means no match.
		for (int i=methods.length;--i>=0;)
		{
			MethodDeclaration decl=methods[i];
			if (decl.equals(name, argumentTypes)) {
				return decl;
			}
		}
		return null;
	}

}
