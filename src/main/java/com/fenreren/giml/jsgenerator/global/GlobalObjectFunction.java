/*
 * A global bound to a JavaScript function declaration. It keeps the parsed function node and
 * initializes the global with a new instance of a generated class named GIMLFunctionClass followed
 * by the global's name; for example, a global named foo gets a GIMLFunctionClassfoo instance.
 */
package com.fenreren.giml.jsgenerator.global;

import com.fenreren.giml.jsgenerator.JavaScriptSourceToMicroEJSourceGenerator;
import com.fenreren.java.nodes.Expression;
import com.fenreren.java.nodes.LocalDeclaration;
import com.fenreren.java.nodes.Statement;
import com.fenreren.java.nodes.expressions.Assignment;
import com.fenreren.java.nodes.expressions.LocalAccess;
import com.fenreren.java.nodes.expressions.ObjectAllocation;

import jdk.nashorn.internal.ir.FunctionNode;

public class GlobalObjectFunction extends GlobalObjectUserDefined {

	private final FunctionNode node;

	public GlobalObjectFunction(String name, FunctionNode node) {
		super(name);

		this.node = node;
	}

	@Override
	public Statement generateInitialization(JavaScriptSourceToMicroEJSourceGenerator gen) {
		// Unlike the parent class, the Object-typed local holds a new instance rather than the
		// undefined value, and the constructor is called with an empty argument array.
		return new Assignment(
				new LocalAccess(new LocalDeclaration(gen.TYPE_OBJECT, gen.javaName(name), null)),
				new ObjectAllocation(gen.getTypeReference("GIMLFunctionClass" + name), new Expression[0]));
	}

	public FunctionNode getNode() {
		return node;
	}
}
