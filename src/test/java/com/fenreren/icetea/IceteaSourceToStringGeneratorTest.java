/*
 * Builds IceTea syntax trees by hand and checks the text the IceTea source generator prints for
 * them. The first test puts map, inline and alloca allocations, a memory start address, direct
 * memory reads and writes and an extern symbol into one method of one class. It compares fragments
 * of the whitespace-normalized output and then writes the unit to disk. The second prints single
 * expressions with toString to check when the receiver of a memory access gets parentheses.
 */
package com.fenreren.icetea;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.fenreren.icetea.nodes.*;
import com.fenreren.java.nodes.*;
import com.fenreren.java.nodes.expressions.*;

public class IceteaSourceToStringGeneratorTest {

	@Test
	public void printsMemoryNodes() throws Exception {
		ClassDeclaration device = new ClassDeclaration(new char[][] { "demo".toCharArray(), "Device".toCharArray() });
		TypeReference intType = TypeReference.getIntReference();
		// A two-dimensional byte array whose dimensions are qualified separately.
		TypeReference roBytes = new TypeReference(TypeReference.T_BYTE, 2);
		roBytes.setDimQualifier(1, TypeReference.DimQualifierRo);
		// Dimension 0 gets upper and dimension 1 gets ro; the expected parameter text is
		// byte[ro][upper], so dimension 1 prints first.
		roBytes.setDimQualifier(0, TypeReference.DimQualifierUpper);
		LocalDeclaration table = new LocalDeclaration(roBytes, "table".toCharArray(), Modifiers.NoModifiers());
		ObjectAllocation mapped = new ObjectAllocation(new TypeReference(device), new Expression[] { new IntegerLiteral(0) });
		// A map allocation with argument 0, expected as "map Device( 0)".
		mapped.setAllocationKind(Allocation.Map);
		ObjectAllocation inline = new ObjectAllocation(new TypeReference(device), MessageSend.NoArguments);
		// An inline allocation without arguments; the expected output wraps a map allocation in a
		// newInline call and a cast.
		inline.setAllocationKind(Allocation.Inline);
		ArrayAllocation scratch = new ArrayAllocation(TypeReference.getIntReference(1), new Expression[] { new IntegerLiteral(4) });
		// Alloca allocation of an int array of length 4.
		scratch.setAllocationKind(Allocation.Alloca);
		LocalDeclaration chunk = new LocalDeclaration(new TypeReference(device), "chunk".toCharArray(), Modifiers.NoModifiers(), mapped);
		LocalDeclaration other = new LocalDeclaration(new TypeReference(device), "other".toCharArray(), Modifiers.NoModifiers(), inline);
		LocalDeclaration buffer = new LocalDeclaration(TypeReference.getIntReference(1), "buffer".toCharArray(), Modifiers.NoModifiers(), scratch);
		AddressReference address = new AddressReference(TypeReference.T_INT, 0);
		// base has the address reference as its type, which prints as int.
		LocalDeclaration base = new LocalDeclaration(address, "base".toCharArray(), Modifiers.NoModifiers(), new MemoryStartAddress(new LocalAccess(chunk), TypeReference.T_INT));
		// Four declarations, then two memory writes and an assertion that the extern symbol heap
		// is not 0.
		Statement[] body = { chunk, other, buffer, base,
			new DirectWriteAccessToMemory(new LocalAccess(chunk), new LocalAccess(base), new StructSizeOf(new TypeReference(device)), intType, false),
			new DirectWriteAccessToMemory(new LocalAccess(chunk), new IntegerLiteral(4),
				new DirectReadAccessToMemory(new LocalAccess(chunk), new IntegerLiteral(8), new TypeReference(TypeReference.T_FLOAT), true), new TypeReference(TypeReference.T_FLOAT), false),
			new AssertStatement(new BinaryExpression(Operators.NotEqual, new ExternSymbol("heap".toCharArray(), true), new IntegerLiteral(0))) };
		MethodDeclaration run = new MethodDeclaration(device, Modifiers.newPublicModifiers(), "run".toCharArray(), new LocalDeclaration[] { table }, TypeReference.getVoidReference(), body);
		device.initialize(Modifiers.newPublicModifiers(), null, new TypeReference[0], new ConstructorDeclaration[0], new MethodDeclaration[] { run }, new Statement[0]);
		CompilationUnit unit = new CompilationUnit(new char[][] { "demo".toCharArray() }, "Device".toCharArray(), new TypeDeclaration[] { device });

		IceteaSourceToStringGenerator gen = new IceteaSourceToStringGenerator();
		// Runs of whitespace collapse to one space, so fragments match however the generator
		// indents or breaks lines.
		String text = new String(gen.generate(unit)).replaceAll("\\s+", " ");
		assertTrue(text, text.contains("public void run(byte[ro][upper] table) {"));
		assertTrue(text, text.contains("Device chunk = map Device( 0);"));
		assertTrue(text, text.contains("Device other = (Device)iceTea.lang.IceTea1_0Support.newInline(map Device( 0));"));
		assertTrue(text, text.contains("int[] buffer = alloca int[4];"));
		assertTrue(text, text.contains("int base = chunk.startAddressInt();"));
		assertTrue(text, text.contains("chunk.setInt(base,sizeOf(Device));"));
		assertTrue(text, text.contains("iceTea.lang.IceTea1_0Support.setFloat(chunk, 4, iceTea.lang.IceTea1_0Support.getFloat(chunk, 8));"));
		assertTrue(text, text.contains("assert IceTea1_0Support.externProperty(\"heap\") != 0;"));
		// Printing must not change the address reference's id.
		assertEquals("the address reference keeps its kind once printed", TypeReference.T_INT, address.id);

		File dir = Files.createTempDirectory("icetea").toFile();
		// Writing to a directory returns true and places the file under the package path with the
		// .iceTea extension.
		assertTrue(gen.generate(unit, dir.getPath()));
		assertTrue(new File(dir, "demo/Device.iceTea").isFile());
	}

	@Test
	public void onlyTheChunkIsParenthesizedAsReceiver() {
		// A class type drv.Port, used by both locals.
		TypeReference port = new TypeReference(new ClassDeclaration(new char[][] { "drv".toCharArray(), "Port".toCharArray() }));
		LocalAccess o = new LocalAccess(new LocalDeclaration(port, "o".toCharArray(), Modifiers.NoModifiers()));
		LocalAccess chunk = new LocalAccess(new LocalDeclaration(port, "chunk".toCharArray(), Modifiers.NoModifiers()));
		IceteaSourceToStringGenerator gen = new IceteaSourceToStringGenerator();
		// A cast receiver is wrapped in an extra pair of parentheses before the method call.
		assertEquals("((drv.Port)o).getInt(4)", gen.toString(new DirectReadAccessToMemory(new CastExpression(o, port), new IntegerLiteral(4), TypeReference.getIntReference(), false)));
		assertEquals("((drv.Port)o).setInt(4,1)", gen.toString(new DirectWriteAccessToMemory(new CastExpression(o, port), new IntegerLiteral(4), new IntegerLiteral(1), TypeReference.getIntReference(), false)));
		assertEquals("((drv.Port)o).startAddressInt()", gen.toString(new MemoryStartAddress(new CastExpression(o, port), TypeReference.T_INT)));
		// A plain local receiver stays bare.
		assertEquals("chunk.getInt(8)", gen.toString(new DirectReadAccessToMemory(chunk, new IntegerLiteral(8), TypeReference.getIntReference(), false)));
		LocalAccess a = new LocalAccess(new LocalDeclaration(TypeReference.getIntReference(), "a".toCharArray(), Modifiers.NoModifiers()));
		// Offsets and values that are binary expressions print without parentheses.
		assertEquals("chunk.getInt(a + 4)", gen.toString(new DirectReadAccessToMemory(chunk, new BinaryExpression(Operators.Plus, a, new IntegerLiteral(4)), TypeReference.getIntReference(), false)));
		assertEquals("chunk.setInt(a + 4,a * 2)", gen.toString(new DirectWriteAccessToMemory(chunk, new BinaryExpression(Operators.Plus, a, new IntegerLiteral(4)), new BinaryExpression(Operators.Multiply, a, new IntegerLiteral(2)), TypeReference.getIntReference(), false)));
	}
}
