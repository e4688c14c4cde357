/*
 * Contract for a JavaScript global that the MicroEJ generator can declare: the name it is matched
 * by, a Java statement that initializes it, and the translation of calls made on it.
 */
package com.fenreren.giml.jsgenerator.global;

import com.fenreren.giml.jsgenerator.JavaScriptSourceToMicroEJSourceGenerator;
import com.fenreren.java.nodes.Expression;
import com.fenreren.java.nodes.Statement;

import jdk.nashorn.internal.ir.CallNode;

public interface GlobalObject {
	String getGlobalName();
	Statement generateInitialization(JavaScriptSourceToMicroEJSourceGenerator gen);
	Expression generateCallExpression(JavaScriptSourceToMicroEJSourceGenerator gen, CallNode call, String functionName);
}
