/*
 * Builds Java syntax trees by hand and checks the source the Java generator prints and writes. One
 * test covers a class with a field, a static factory and a method using each loop, a switch, an if
 * and a ternary. The others check that a unit in the default package compiles with javac, that
 * class literals and static calls use qualified names, that an anonymous allocation keeps its
 * arguments, and that method lookup matches parameter types.
 */
package com.fenreren.java;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.fenreren.java.nodes.*;
import com.fenreren.java.nodes.expressions.*;

public class JavaSourceToStringGeneratorTest {

	/**
	 * Turns each segment into its own char array, so name("demo", "Counter") gives a two-segment
	 * qualified name.
	 */
	static char[][] name(String... segments) {
		char[][] name = new char[segments.length][];
		for (int i = 0; i < segments.length; i++) name[i] = segments[i].toCharArray();
		return name;
	}

	/**
	 * A local with no modifiers; init may be null for a declaration without an initializer.
	 */
	static LocalDeclaration local(TypeReference type, String name, Expression init) {
		return new LocalDeclaration(type, name.toCharArray(), Modifiers.NoModifiers(), init);
	}

	@Test
	public void printsClassWithFieldAndControlFlow() throws Exception {
		ClassDeclaration counter = new ClassDeclaration(name("demo", "Counter"));
		TypeReference self = new TypeReference(counter);
		TypeReference intType = TypeReference.getIntReference();
		// A private int field count on Counter, initialized to 0.
		FieldDeclaration count = new FieldDeclaration(new Modifiers(Modifiers.AccPrivate), intType, self, "count".toCharArray(), new IntegerLiteral(0));
		// A static factory returning new Counter() with no arguments.
		MethodDeclaration make = new MethodDeclaration(counter, Modifiers.newPublicStaticModifiers(), "make".toCharArray(),
				AbstractMethodDeclaration.NoParameters, self, new Statement[] { new ReturnStatement(new ObjectAllocation(self, MessageSend.NoArguments)) });
		// n has no initializer and serves as the parameter of sum.
		LocalDeclaration n = local(intType, "n", null);
		LocalDeclaration i = local(intType, "i", new IntegerLiteral(0));
		LocalDeclaration total = local(intType, "total", new IntegerLiteral(0));
		// Each statement kind once: a for with one declaration and a post-increment, a while and a
		// do with their bodies, and a switch whose CaseEntry without a value is the default. Then
		// a for with all three parts empty, and a return of a ternary that reads count through
		// this.
		Statement[] body = {
			total,
			new ForStatement(new AbstractVariableDeclaration[] { i }, new BinaryExpression(Operators.LowerThan, new LocalAccess(i), new LocalAccess(n)),
				new Expression[] { new IncrementExpression(Operators.PostIncr, new LocalAccess(i), IncrementExpression.Postfix) },
				new IfStatement(new BinaryExpression(Operators.Equal, new LocalAccess(i), new IntegerLiteral(2)),
					new CompoundAssignment(new LocalAccess(total), new LocalAccess(i), Operators.AssignmentPlus))),
			new WhileStatement(new UnaryExpression(Operators.Not, new BooleanLiteral(false)), new BreakStatement(null)),
			new DoStatement(new BooleanLiteral(false), new ContinueStatement(null)),
			new SwitchStatement(new LocalAccess(n), new Statement[] { new CaseEntry(new IntegerLiteral(1)), new ReturnStatement(new IntegerLiteral(1)), new CaseEntry(), new BreakStatement(null) }, intType),
			new ForStatement(new Expression[0], null, new Expression[0], new BreakStatement(null)),
			new ReturnStatement(new TernaryExpression(new BinaryExpression(Operators.GreaterThan, new LocalAccess(total), new IntegerLiteral(0)), new LocalAccess(total), new FieldAccess(count, new ThisExpression()), intType)) };
		MethodDeclaration sum = new MethodDeclaration(counter, Modifiers.newPublicModifiers(), "sum".toCharArray(), new LocalDeclaration[] { n }, intType, body);
		// The field goes in the last array passed to initialize and prints before the methods.
		counter.initialize(Modifiers.newPublicModifiers(), null, new TypeReference[0], new ConstructorDeclaration[0], new MethodDeclaration[] { make, sum }, new Statement[] { count });
		CompilationUnit unit = new CompilationUnit(name("demo"), "Counter".toCharArray(), new TypeDeclaration[] { counter });

		// Runs of whitespace collapse to one space so the fragments below can be matched.
		String text = new String(new JavaSourceToStringGenerator().generate(unit)).replaceAll("\\s+", " ");
		assertTrue(text, text.contains("public class Counter{ private int count = 0; public static Counter make() { return new Counter(); }"));
		assertTrue(text, text.contains("public int sum(int n) { int total = 0; for( int i = 0; i < n; i++) if(i == 2) total += i;"));
		assertTrue(text, text.contains("while (!false)break;"));
		assertTrue(text, text.contains("do continue;while(false);"));
		assertTrue(text, text.contains("switch( n){ case 1 : return 1; default : break; }"));
		// Empty init, condition and update print as "for( ; ; )".
		assertTrue(text, text.contains("for( ; ; ) break;"));
		assertTrue(text, text.contains("return (total > 0)?total:this.count; }"));

		File dir = Files.createTempDirectory("java").toFile();
		// Writing returns true and places Counter.java under demo/, matching the package.
		assertTrue(new JavaSourceToStringGenerator().generate(unit, dir.getPath()));
		String file = new String(Files.readAllBytes(new File(dir, "demo/Counter.java").toPath()));
		assertTrue(file, file.startsWith("package demo;") && file.contains("Counter make()"));
	}

	@Test
	public void writesUnitInDefaultPackageWithoutPackageLine() throws Exception {
		ClassDeclaration k = new ClassDeclaration(name("K"));
		k.initialize(Modifiers.newPublicModifiers(), null, new TypeReference[0], new ConstructorDeclaration[0], new MethodDeclaration[0], new Statement[0]);
		// The default package gives no package line, and the file sits directly in the directory.
		CompilationUnit unit = new CompilationUnit(CompilationUnit.DefaultPackage, "K".toCharArray(), new TypeDeclaration[] { k });
		File dir = Files.createTempDirectory("java").toFile();
		assertTrue(new JavaSourceToStringGenerator().generate(unit, dir.getPath()));
		File file = new File(dir, "K.java");
		String text = new String(Files.readAllBytes(file.toPath()));
		assertFalse(text, text.contains("package"));
		// javac compiles the written file, where 0 means success; on failure the message shows the
		// file text.
		assertEquals(text, 0, javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.getPath(), file.getPath()));
	}

	@Test
	public void classLiteralAndOtherTypesAreQualified() {
		JavaSourceToStringGenerator gen = new JavaSourceToStringGenerator();
		// The String type in a class literal prints fully qualified.
		assertEquals("java.lang.String.class", gen.toString(new ClassLiteral(new TypeReference(ClassDeclaration.JavaLangString))));
		// A static call on a qualified name prints its segments joined by dots.
		assertEquals("java.lang.String.valueOf(1)", gen.toString(new MessageSend("valueOf".toCharArray(), name("java", "lang", "String"), null, new Expression[] { new IntegerLiteral(1) })));
	}

	@Test
	public void anonymousClassKeepsConstructorArguments() {
		ClassDeclaration base = new ClassDeclaration(name("demo", "Base"));
		base.initialize(Modifiers.NoModifiers(), null, new TypeReference[0], new ConstructorDeclaration[0], new MethodDeclaration[0], new Statement[0]);
		ObjectAllocation allocation = new ObjectAllocation(new TypeReference(base), new Expression[] { new IntegerLiteral(1) });
		// Setting innerClass makes the allocation an anonymous class, printed as {} after the
		// arguments.
		allocation.innerClass = base;
		assertEquals("new demo.Base( 1){}", new JavaSourceToStringGenerator().toString(allocation));
	}

	@Test
	public void methodLookupMatchesArgumentTypes() {
		ClassDeclaration type = new ClassDeclaration(name("demo", "A"));
		LocalDeclaration[] params = { local(TypeReference.getIntReference(), "x", null) };
		MethodDeclaration m = new MethodDeclaration(type, Modifiers.newPublicModifiers(), "m".toCharArray(), params, TypeReference.getVoidReference(), new Statement[0]);
		type.initialize(Modifiers.newPublicModifiers(), null, new TypeReference[0], new ConstructorDeclaration[0], new MethodDeclaration[] { m }, new Statement[0]);
		// Lookup finds m when the argument types equal its parameter types.
		assertSame(m, type.lookForMethodAt(m.name, new TypeReference[] { TypeReference.getIntReference() }));
		// A boolean argument does not match the int parameter, so nothing is found.
		assertNull(type.lookForMethodAt(m.name, new TypeReference[] { TypeReference.getBooleanReference() }));
	}
}
