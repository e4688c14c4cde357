/*
 * Models an explicit this(...) or super(...) call, chosen by isSuper, with arguments and a
 * qualification expression.
 */
package com.fenreren.java.nodes.expressions;

import com.fenreren.java.JavaSourceGenerator;
import com.fenreren.java.nodes.ConstructorDeclaration;
import com.fenreren.java.nodes.Expression;

public class ExplicitConstructorInvocation  extends Expression {
	public Expression[] arguments;
	public Expression qualification;
	public ConstructorDeclaration declaration;
	public char[][] declarationTypeName;
	public boolean isSuper;
	public ExplicitConstructorInvocation(
			ConstructorDeclaration declaration,
			Expression[] arguments,
			boolean isSuper,
			Expression qualification) 
	{
		// Reads the type name from the declaration's type before storing the declaration, so both
		// must be non-null.
		this(declaration.type.fullyQualifiedName,arguments,isSuper,qualification);
		this.declaration=declaration;
	}

	/**
	 * This form leaves declaration null and records only the target type's qualified name; the
	 * generator emits either form the same way.
	 */
	public ExplicitConstructorInvocation(
			char[][] fullyQualifiedTypeName,
			Expression[] arguments,
			boolean isSuper,
			Expression qualification) 
	{
		this.qualification = qualification;
		this.arguments=arguments;
		this.declarationTypeName=fullyQualifiedTypeName;
		this.isSuper=isSuper;
	}
	

	public void generateExpressionUsing(JavaSourceGenerator gen) {
		gen.generateExplicitConstructorInvocation(this);
	}
}
