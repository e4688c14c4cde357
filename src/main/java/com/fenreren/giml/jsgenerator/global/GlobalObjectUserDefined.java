/*
 * Default global for a name the script declares itself. It declares an Object local of that name,
 * set to the generator's undefined value, and translates no calls.
 */
package com.fenreren.giml.jsgenerator.global;

import com.fenreren.giml.jsgenerator.JavaScriptSourceToMicroEJSourceGenerator;
import com.fenreren.java.nodes.Expression;
import com.fenreren.java.nodes.LocalDeclaration;
import com.fenreren.java.nodes.Statement;
import com.fenreren.java.nodes.expressions.Assignment;
import com.fenreren.java.nodes.expressions.LocalAccess;

import jdk.nashorn.internal.ir.CallNode;

public class GlobalObjectUserDefined implements GlobalObject {

	/**
	 * Protected so that subclasses such as GlobalObjectFunction can build their own initialization
	 * from the same name.
	 */
	protected final String name;
	
	public GlobalObjectUserDefined(String name) {
		this.name = name;
	}

	@Override
	public String getGlobalName() {
		return name;
	}

	@Override
	public Statement generateInitialization(JavaScriptSourceToMicroEJSourceGenerator gen) {
		return new Assignment(new LocalAccess(new LocalDeclaration(gen.TYPE_OBJECT, gen.javaName(name), null)), gen.getUndefinedObject());
	}

	@Override
	public Expression generateCallExpression(JavaScriptSourceToMicroEJSourceGenerator gen, CallNode call, String functionName) {
		// No call is mapped for this global, so the result is null, whereas the console global
		// throws on calls it cannot map.
		return null;
	}
}
