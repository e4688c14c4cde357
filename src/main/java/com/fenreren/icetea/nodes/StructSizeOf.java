/*
 * Wraps the type whose size is asked for; the Icetea generator emits sizeOf( then lets that type
 * render itself, then closes with ).
 */
package com.fenreren.icetea.nodes;

import com.fenreren.icetea.IceteaSourceGenerator;
import com.fenreren.java.JavaSourceGenerator;
import com.fenreren.java.nodes.Expression;
import com.fenreren.java.nodes.TypeReference;

public class StructSizeOf extends Expression {

	public TypeReference type;

	public StructSizeOf(TypeReference type) {
		this.type = type;
	}

	@Override
	public void generateExpressionUsing(JavaSourceGenerator generator) {
		((IceteaSourceGenerator)generator).generateStructSizeOf(this);
	}

}
