/*
 * Test harness that parses one JavaScript statement and translates it into a MicroEJ Java syntax
 * tree, with console registered as a global. It then prints the tree, strips whitespace and
 * compares the result with the expected text. A function declaration yields no node from the
 * statement itself, so the harness instead translates the single function that the pre-generator
 * collected.
 */
package com.fenreren.giml.jsgenerator.test;

import com.fenreren.giml.classpath.ClasspathModel;
import com.fenreren.giml.jsgenerator.JavaScriptGenerator;
import com.fenreren.giml.jsgenerator.JavaScriptParser;
import com.fenreren.giml.jsgenerator.JavaScriptSourcePreGenerator;
import com.fenreren.giml.jsgenerator.JavaScriptSourceToMicroEJSourceGenerator;
import com.fenreren.giml.jsgenerator.global.GlobalObjectConsole;
import com.fenreren.java.JavaSourceToStringGenerator;
import com.fenreren.java.nodes.JavaSourceNode;
import com.fenreren.java.nodes.MethodDeclaration;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import jdk.nashorn.internal.ir.FunctionNode;
import jdk.nashorn.internal.ir.Statement;

import org.junit.Assert;

public class AbstractTest {
	
	static {
		// Fails when the class loads if the JVM runs without -ea, since the suite requires
		// assertions to be enabled.
		if (!AbstractTest.class.desiredAssertionStatus())
			throw new AssertionError("Java asserts must be enabled in order to run this testsuite");
	}
	
	protected void testJSSourceToMicroEJSource(String identCode) {
		// Used where the Java output equals the JavaScript input, for example 2+2 or foo(1).
		testJSSourceToMicroEJSource(identCode, identCode);
	}
	
	protected void testJSSourceToMicroEJSource(String jsCode, String expectedJavaCode) {
		JavaScriptParser parser = new JavaScriptParser();
		List<Statement> statements = null; 
		try {
			statements = parser.parseInlinedCode(new StringReader(jsCode));
		} catch (IOException e) {
			// A read failure is wrapped so the test fails rather than continuing with null
			// statements.
			throw new AssertionError(e);
		}
		
		
		// Each input must parse to exactly one statement, because only the first one is
		// translated.
		Assert.assertEquals(statements.size(), 1L);
		
		JavaScriptGenerator jsGen = new JavaScriptGenerator(new ClasspathModel());
		jsGen.addGlobalObject(new GlobalObjectConsole());
		
		JavaScriptSourcePreGenerator jsSourcePreGenerator = new JavaScriptSourcePreGenerator();
		JavaScriptSourceToMicroEJSourceGenerator jsToJavaGen = new JavaScriptSourceToMicroEJSourceGenerator(jsGen, jsSourcePreGenerator);
		
		JavaSourceNode javaNode = jsToJavaGen.generate(statements.get(0));
		
		// a function declaration produces no node directly; generate it from the pre-generator's functions
		if (javaNode == null) {
			List<FunctionNode> functions = jsSourcePreGenerator.getFunctions();
			Assert.assertEquals(functions.size(), 1L);
			FunctionNode functionNode = functions.get(0);
			
			MethodDeclaration method = jsToJavaGen.generate(functionNode);
			javaNode = method;
		}
		
		JavaSourceToStringGenerator gen = new JavaSourceToStringGenerator();
		
		String generatedJavaCode = gen.toString(javaNode);
		
		String canonizedGeneratedJavaCode = removeWhitespaces(generatedJavaCode);
		
		Assert.assertEquals(expectedJavaCode, canonizedGeneratedJavaCode);
	}
	
	public static String removeWhitespaces(String str) {
		StringBuilder resultVect = new StringBuilder();
		for (char c : str.toCharArray()) {
			// Drops every char at or below 0x20, meaning space, tab, line breaks and other control
			// characters. Expected strings are therefore written without spaces: public static
			// void foo(){} compares as publicstaticvoidfoo(){}.
			if (c > 0x20) resultVect.append(c);
		}
		
		return resultVect.toString();
	}
}
