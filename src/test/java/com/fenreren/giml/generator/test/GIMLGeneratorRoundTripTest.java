/*
 * Checks that the GIML generator's outputs can be read back. The first test registers descriptions
 * whose generated code builds nested java.util.List values and generates from a small tree. It
 * compiles the generated provider with the system compiler, loads it in a child class loader, and
 * compares the objects it creates from the binary with expected lists. The second test writes each
 * value kind with the compacted writer at marked positions and reads them back through the runtime
 * reader.
 */
package com.fenreren.giml.generator.test;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.tools.ToolProvider;

import org.junit.Test;

import com.fenreren.giml.binary.GIMLWriterCompacted;
import com.fenreren.giml.description.DescriptionFactory;
import com.fenreren.giml.description.Type;
import com.fenreren.giml.generator.GIMLGenerator;
import com.fenreren.giml.runtime.reader.GIMLReaderJavaFactory;
import com.fenreren.giml.xml.model.Attribute;
import com.fenreren.giml.xml.model.Node;

import ej.giml.GIMLFactoryProvider;
import ej.giml.GIMLReader;

public class GIMLGeneratorRoundTripTest {

	/**
	 * Attributes come as name, value pairs; an odd-length array fails on the last name with
	 * ArrayIndexOutOfBoundsException. They go into a HashSet, so their order is not kept.
	 */
	static Node node(String name, String[] attributes, Node... children) {
		HashSet<Attribute> set = new HashSet<Attribute>();
		for (int i = 0; i < attributes.length; i += 2) set.add(new Attribute(attributes[i], attributes[i + 1]));
		return new Node(name, set, Arrays.asList(children));
	}

	/**
	 * Varargs shorthand so an attribute list reads as a(name, value, ...).
	 */
	static String[] a(String... attributes) {
		return attributes;
	}

	/** rootNode main > list > two docks (first and center slots hold simple nodes); rootNode "$second root". */
	static Node tree() {
		// The same simple and dock node objects are reused as children in several places, so the
		// tree shares subtrees.
		Node simple = node("simple", a("text1", "_(Bla)", "text2", "Hé"));
		Node dock = node("dock", a("horizontal", "true", "id", "d1"), node("first", a(), simple), node("center", a(), simple));
		Node list = node("list", a("id", "l1"), node("element", a(), dock), node("element", a(), dock));
		// The second root's id contains '$' and a space; RootIds is expected to show it as
		// $second_root.
		return node("giml", a(), node("rootNode", a("id", "main"), node("element", a(), list)),
				node("rootNode", a("id", "$second root"), node("element", a(), node("simple", a("text4", "x")))));
	}

	/**
	 * Descriptions whose generated code builds lists: a node is a list of its attribute values then
	 * its children.
	 */
	static void registerDescriptions() {
		// Each override swaps code generation for init and add, so every node becomes a list;
		// element types are given as java.util.List to match.
		DescriptionFactory.addDescription(RootNodeDescription.TAG, new RootNodeDescription() {
			public void generateInitialization(String node, Map<String, String> values, StringWriter w) { init(node, values, w); }
			public void generateChild(String node, String child, Map<String, String> values, String childNode, StringWriter w) { add(node, childNode, w); }
			public Type getElementType(String elementName) { return new Type(Type.Basetype.Object, "java.util.List"); }
		});
		DescriptionFactory.addDescription(SimpleNodeDescription.TAG, new SimpleNodeDescription() {
			public void generateInitialization(String node, Map<String, String> values, StringWriter w) { init(node, values, w); }
		});
		DescriptionFactory.addDescription(NodeWithNotOrderedElementsDescription.TAG, new NodeWithNotOrderedElementsDescription() {
			public void generateInitialization(String node, Map<String, String> values, StringWriter w) { init(node, values, w); }
			public void generateChild(String node, String child, Map<String, String> values, String childNode, StringWriter w) { add(node, childNode, w); }
			public Type getElementType(String elementName) { return new Type(Type.Basetype.Object, "java.util.List"); }
		});
		DescriptionFactory.addDescription(NodeWithOrderedArrayElementsDescription.TAG, new NodeWithOrderedArrayElementsDescription() {
			public void generateInitialization(String node, Map<String, String> values, StringWriter w) { init(node, values, w); }
			public void generateChild(String node, String child, Map<String, String> values, String childNode, StringWriter w) { add(node, childNode, w); }
			public Type getElementType(String elementName) { return new Type(Type.Basetype.Object, "java.util.List"); }
		});
	}

	/**
	 * Emits the declaration of a new ArrayList, then one add call on the variable named by node
	 * for each attribute value, in the map's iteration order.
	 */
	static void init(String node, Map<String, String> values, StringWriter w) {
		w.append("java.util.List node = new java.util.ArrayList();\n");
		for (String value : values.values()) w.append(node).append(".add(").append(value).append(");\n");
	}

	/**
	 * Emits one add call that appends the child's variable to the node's list.
	 */
	static void add(String node, String child, StringWriter w) {
		w.append(node).append(".add(").append(child).append(");\n");
	}

	@Test
	public void generatesBinaryAndProviderThatReadItBack() throws Exception {
		// Registers first, so the overrides are in place when the tree is generated.
		registerDescriptions();
		File out = Helper.createTmpDir();
		new GIMLGenerator(tree(), out).generate();
		File generated = new File(out, "com/fenreren/giml");
		String rootIds = new String(Files.readAllBytes(new File(generated, "RootIds.java").toPath()));
		// Roots are numbered 0 and 1 in document order.
		assertTrue(rootIds, rootIds.contains("int main = 0;") && rootIds.contains("int $second_root = 1;"));
		assertTrue(new File(out, "com/fenreren/nls/GIMLNLS.java").isFile());
		assertTrue(new File(out, "properties/giml.system.properties").isFile());

		File classes = new File(out, "classes");
		// Compiles only the provider source against the test's class path into out/classes; a
		// result of 0 means success.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), "-cp",
				System.getProperty("java.class.path"), new File(generated, "GIMLFactoryProviderImpl.java").getPath()));
		GIMLReader reader = new GIMLReaderJavaFactory().newGIMLReader(new File(generated, "giml.bin").getPath());
		// NLS ids resolve to "nls" followed by the id, so text1, with NLS id 1, reads as "nls1".
		reader.initialize(id -> "nls" + id);
		// The child loader finds the compiled provider in classes and delegates other classes to
		// the test's loader, so the provider and the test share the GIMLFactoryProvider interface.
		try (URLClassLoader loader = new URLClassLoader(new URL[] { classes.toURI().toURL() }, getClass().getClassLoader())) {
			GIMLFactoryProvider provider = (GIMLFactoryProvider) loader.loadClass("com.fenreren.giml.GIMLFactoryProviderImpl")
					.getDeclaredConstructor().newInstance();
			provider.initialize(reader);
			// simple: text1 (NLS id 1), text2; dock: horizontal, id, then center and first; list: id then its docks
			List<?> simple = Arrays.asList("nls1", "Hé");
			List<?> dock = Arrays.asList(true, "d1", simple, simple);
			List<?> list = Arrays.asList("l1", dock, dock);
			// Root 0 yields "0" followed by the list built from its element.
			assertEquals(Arrays.asList("0", list), provider.createGIMLObject(0));
			assertEquals(Arrays.asList("1", Arrays.asList("x")), provider.createGIMLObject(1));
			try {
				// Only roots 0 and 1 exist, so 2 is rejected.
				provider.createGIMLObject(2);
				fail();
			} catch (NoSuchElementException e) {
				// unknown root
			}
		}

		// a second generation in the same JVM numbers its roots from 0 again
		File again = Helper.createTmpDir();
		// A tree with one root, whose id is other.
		new GIMLGenerator(node("giml", a(), node("rootNode", a("id", "other"))), again).generate();
		String otherIds = new String(Files.readAllBytes(new File(again, "com/fenreren/giml/RootIds.java").toPath()));
		assertTrue(otherIds, otherIds.contains("int other = 0;"));
	}

	@Test
	public void readsBackEveryValueKind() throws Exception {
		File file = new File(Helper.createTmpDir(), "values.bin");
		GIMLWriterCompacted writer = new GIMLWriterCompacted(new FileOutputStream(file));
		// Values next to small powers of two, plus the int extremes, each written and read back
		// with the signed encoding.
		int[] signed = { 0, -1, 63, -64, 64, -65, 8191, Integer.MIN_VALUE, Integer.MAX_VALUE };
		// -1 is written as unsigned and must read back as -1.
		int[] unsigned = { 0, 127, 128, 16384, -1 };
		long[] longs = { -1L, 1L << 40, Long.MIN_VALUE, Long.MAX_VALUE };
		// Twenty copies of the 12-character "long string ", 240 characters in all.
		String longString = String.join("", java.util.Collections.nCopies(20, "long string "));
		// Marks id 7 here so that seek(7) later returns to the first value.
		writer.markPosition(7);
		for (int value : signed) writer.writeVarSInt(value);
		for (int value : unsigned) writer.writeVarUInt(value);
		for (long value : longs) writer.writeVarLong(value);
		writer.writeBoolean(true);
		writer.writeFloat(-1.5f);
		writer.writeDouble(Math.PI);
		// Mixes characters of two, three and four bytes in UTF-8; the last is a surrogate pair.
		writer.writeNonNLSString("été ✓ \uD834\uDD1E");
		writer.writeNonNLSString(longString);
		// Written as an NLS id, so the reader resolves it through the function given to
		// initialize, giving "message 300".
		writer.writeNLSStringId(300);
		writer.markPosition(9);
		writer.writeNonNLSString("été ✓ \uD834\uDD1E");
		// 42 is the binary id that getBinaryId returns.
		writer.complete(42L);

		GIMLReader reader = new GIMLReaderJavaFactory().newGIMLReader(file.getPath());
		reader.initialize(id -> "message " + id);
		assertEquals(42L, reader.getBinaryId());
		// Reads must follow the write order exactly.
		reader.seek(7);
		for (int value : signed) assertEquals(value, reader.readVarSInt());
		for (int value : unsigned) assertEquals(value, reader.readVarUInt());
		for (long value : longs) assertEquals(value, reader.readVarLong());
		assertTrue(reader.readBoolean());
		assertEquals(-1.5f, reader.readFloat(), 0f);
		assertEquals(Math.PI, reader.readDouble(), 0d);
		assertEquals("été ✓ \uD834\uDD1E", reader.readString());
		assertEquals(longString, reader.readString());
		assertEquals("message 300", reader.readString());
		reader.seek(9);
		assertEquals("été ✓ \uD834\uDD1E", reader.readString());
		try {
			// 8 was never marked.
			reader.seek(8);
			fail();
		} catch (IllegalArgumentException e) {
			// unknown id
		}
		// each string is in the constant pool once
		String binary = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
		// ISO-8859-1 maps each byte to one char, so the UTF-8 bytes of "été" can be searched as a
		// string.
		String ete = new String("été".getBytes("UTF-8"), "ISO-8859-1");
		// Equal first and last positions mean the bytes appear once, although the string was
		// written twice.
		assertEquals(binary.indexOf(ete), binary.lastIndexOf(ete));
	}
}
