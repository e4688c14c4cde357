/*
 * Maps the JavaScript console global onto Java. It needs no initialization, so an empty block is
 * returned. console.log with exactly one argument becomes System.out.println of that argument's
 * translation, and any other call is rejected as unsupported syntax.
 */
package com.fenreren.giml.jsgenerator.global;

import com.fenreren.giml.jsgenerator.JavaScriptSourceToMicroEJSourceGenerator;
import com.fenreren.giml.jsgenerator.UnsupportedJavaScriptSyntax;
import com.fenreren.java.nodes.Expression;
import com.fenreren.java.nodes.Statement;
import com.fenreren.java.nodes.expressions.MessageSend;

import java.util.List;

import jdk.nashorn.internal.ir.CallNode;

public class GlobalObjectConsole implements GlobalObject {

	@Override
	public String getGlobalName() {
		return "console";
	}

	@Override
	public Statement generateInitialization(JavaScriptSourceToMicroEJSourceGenerator gen) {
		return gen.generateEmptyBlockStatement();
	}

	@Override
	public Expression generateCallExpression(JavaScriptSourceToMicroEJSourceGenerator gen, CallNode call, String functionName) {
		if (functionName.equals("log")) {
			List<jdk.nashorn.internal.ir.Expression> args = call.getArgs();
			// println is built with a single argument, so console.log() or console.log(a, b) throw
			// instead of being translated.
			if (args.size() != 1) throw new UnsupportedJavaScriptSyntax(call);
			// The generator visits the argument, and its Java translation is then taken back with
			// popExpression, so the pop must come right after the visit.
			args.get(0).accept(gen);
			Expression javaArg = gen.popExpression();
			MessageSend ms = new MessageSend(gen.javaName("println"), gen.javaFullyQualifiedName("System.out"), null, new Expression[] { javaArg });
			return ms;
		}
		else throw new UnsupportedJavaScriptSyntax(call);
	}

}
