/*
 * Function declaration cases: each JavaScript function is expected as a public static void method
 * with Object-typed parameters, compared with whitespace removed.
 */
package com.fenreren.giml.jsgenerator.test;

import org.junit.Test;

public class TestFunctionsDeclaration extends AbstractTest {

	@Test
	public void testEmptyFunction() {
		testJSSourceToMicroEJSource("function foo(){}", "publicstaticvoidfoo(){}");
	}

	@Test
	public void testEmptyFunctionWithArgs() {
		testJSSourceToMicroEJSource("function foo(x,y,z){}", "publicstaticvoidfoo(Objectx,Objecty,Objectz){}");
	}

	@Test
	public void testFunctionWithOneArg() {
		testJSSourceToMicroEJSource("function f(i){ g(i) }", "publicstaticvoidf(Objecti){g(i);}");
	}

}
