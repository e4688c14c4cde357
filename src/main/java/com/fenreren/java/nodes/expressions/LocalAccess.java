/*
 * Reads a local variable through its LocalDeclaration; like FieldAccess and ArrayAccess, it is a
 * valid Assignment target.
 */
package com.fenreren.java.nodes.expressions;

import com.fenreren.java.JavaSourceGenerator;
import com.fenreren.java.nodes.Expression;
import com.fenreren.java.nodes.LocalDeclaration;

public class LocalAccess extends Expression {

	public LocalDeclaration declaration;
	
	public LocalAccess(LocalDeclaration declaration) {
		this.declaration = declaration;
	}
	
	public void generateExpressionUsing(JavaSourceGenerator gen) {
		gen.generateLocalAccess(this);
	}
}
