/*
 * A class literal such as String.class, keeping the TypeReference it names for the generator.
 */
package com.fenreren.java.nodes.expressions;

import com.fenreren.java.JavaSourceGenerator;
import com.fenreren.java.nodes.TypeReference;

public class ClassLiteral extends Literal {

	public TypeReference type;
	
	public ClassLiteral(TypeReference type) {
		this.type = type;
	}

	public void generateExpressionUsing(JavaSourceGenerator gen) {
		gen.generateClassLiteral(this);
	}
}
