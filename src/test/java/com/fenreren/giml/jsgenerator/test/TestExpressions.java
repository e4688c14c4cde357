/*
 * Expression translation cases: literals, unary and binary operators, increments, calls and the
 * console global. The one-argument form expects output identical to the input, while the
 * two-argument form gives the expected Java text after whitespace removal.
 */
package com.fenreren.giml.jsgenerator.test;

import org.junit.Test;

public class TestExpressions extends AbstractTest {

	@Test
	public void testNullLiteral() {
		testJSSourceToMicroEJSource("null");
	}

	@Test
	public void testStringLiteral() {
		// Single-quoted JavaScript strings are expected as double-quoted Java strings.
		testJSSourceToMicroEJSource("'aString'", "\"aString\"");
	}

	@Test
	public void testIntegerLiteralPositive() {
		testJSSourceToMicroEJSource("2");
		// 2147483647 is Integer.MAX_VALUE, the largest int, so it stays without a suffix.
		testJSSourceToMicroEJSource("2147483647");
	}

	@Test
	public void testLongLiteralPositive() {

		// 2147483648 is one past Integer.MAX_VALUE and needs a long, so an l suffix is expected;
		// 9223372036854775807 is Long.MAX_VALUE.
		testJSSourceToMicroEJSource("2147483648", "2147483648l");
		testJSSourceToMicroEJSource("9223372036854775807", "9223372036854775807l");
	}

	@Test
	public void testDoubleLiteral() {
		// Non-integral numbers become double literals with a d suffix.
		testJSSourceToMicroEJSource("3.14", "3.14d");
	}

	@Test
	public void testUnaryIntegerLiteralPositiveNegative() {

		testJSSourceToMicroEJSource("-2");
		testJSSourceToMicroEJSource("-2147483647");
		// -2147483648 is Integer.MIN_VALUE and is still expected without a suffix.
		testJSSourceToMicroEJSource("-2147483648");
		// A unary plus on a literal is expected to be dropped.
		testJSSourceToMicroEJSource("+2", "2");
	}

	@Test
	public void testUnaryLongLiteralPositiveNegative() {

		testJSSourceToMicroEJSource("+2147483648", "2147483648l");
		testJSSourceToMicroEJSource("+9223372036854775807", "9223372036854775807l");
		testJSSourceToMicroEJSource("-9223372036854775807", "-9223372036854775807l");
		// -9223372036854775808 is Long.MIN_VALUE, the most negative long, and is still expected in
		// l form.
		testJSSourceToMicroEJSource("-9223372036854775808", "-9223372036854775808l");
	}
	@Test
	public void testUnaryDoubleLiteralPositiveNegative() {
		testJSSourceToMicroEJSource("+3.14", "3.14d");
		testJSSourceToMicroEJSource("-3.14", "-3.14d");
	}

	@Test
	public void testBinaryOperators() {
		// Every operator is expected to pass through unchanged, including && and || on numbers and
		// the unsigned shift >>>.
		testJSSourceToMicroEJSource("2+2");
		testJSSourceToMicroEJSource("2&&2");
		testJSSourceToMicroEJSource("2&2");
		testJSSourceToMicroEJSource("2|2");
		testJSSourceToMicroEJSource("2^2");
		testJSSourceToMicroEJSource("2/2");
		testJSSourceToMicroEJSource("2==2");
		testJSSourceToMicroEJSource("2>=2");
		testJSSourceToMicroEJSource("2>2");
		testJSSourceToMicroEJSource("2<=2");
		testJSSourceToMicroEJSource("2<2");
		testJSSourceToMicroEJSource("2%2");
		testJSSourceToMicroEJSource("2*2");
		testJSSourceToMicroEJSource("2!=2");
		testJSSourceToMicroEJSource("2||2");
		testJSSourceToMicroEJSource("2>>>2");
		testJSSourceToMicroEJSource("2>>2");
		testJSSourceToMicroEJSource("2<<2");
		testJSSourceToMicroEJSource("2-2");
	}

	@Test
	public void testUnaryOperators() {
		testJSSourceToMicroEJSource("~2");
		testJSSourceToMicroEJSource("!2");
	}

	@Test
	public void testPrefixPostfixIncrDecr() {
		testJSSourceToMicroEJSource("++x");
		testJSSourceToMicroEJSource("--x");
		testJSSourceToMicroEJSource("x++");
		testJSSourceToMicroEJSource("x--");
	}

	@Test
	public void testFunctionCall() {
		testJSSourceToMicroEJSource("foo()");
		testJSSourceToMicroEJSource("foo(1)");
		testJSSourceToMicroEJSource("foo(--x)");
		testJSSourceToMicroEJSource("foo((20*19)+(19+82))");
	}

	@Test
	public void testComplexFunctionCallSystemOutPrintln() {
		// A dotted call to Java names and string concatenation with an identifier are expected
		// unchanged.
		testJSSourceToMicroEJSource("System.out.println(\"GOTO=>\"+url)");
	}

	@Test
	public void testGlobalObjectAccess() {
		// console.log is translated through GlobalObjectConsole, which the harness registers, and
		// its single-quoted argument becomes double-quoted.
		testJSSourceToMicroEJSource("console.log('Hello')", "System.out.println(\"Hello\")");
	}
}
