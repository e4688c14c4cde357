/*
 * Writes a binary GIML file for the runtime reader tests and generates a Java interface naming the
 * marked positions in it. main opens a GIMLWriterCompacted on a file under the sibling GIMLRuntime
 * project, reuses the write methods of GIMLWriterCompactedTest to emit values in a fixed order,
 * adds marked positions through markPosition, then completes the writer. markPosition collects
 * each identifier with its mark index and renders them through a StringTemplate group into
 * RootIds.java.
 */
package com.fenreren.giml.binary.test;

import com.fenreren.giml.binary.GIMLWriter;
import com.fenreren.giml.binary.GIMLWriterCompacted;
import com.fenreren.giml.generator.GIMLGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.stringtemplate.v4.ST;
import org.stringtemplate.v4.STGroup;
import org.stringtemplate.v4.STGroupFile;

/**
 * Programmatically creates a binary GIML file that will be used by the
 * runtime component to ensure that the reader is behaving as expected.
 */
public class GIMLWriterCompactedGenerateTestFile {

	/** Generated GIML file path */
	private final static String FILENAME = "../GIMLRuntime/src/test/resources/com/fenreren/giml/runtime/reader/test/testfile.giml";

	/** Interface to generate. */
	private final static String ROOT_ID_INTERFACE = "../GIMLRuntime/src/test/java/com/fenreren/giml/runtime/reader/test/RootIds.java";
	/** Package of the generated interface */
	private final static String ROOT_ID_INTERFACE_PACKAGE = "com.fenreren.giml.runtime.reader.test";

	/**
	 * Path to the StringTemplate group file used to generate the interface that
	 * stores GIML GID. Example of such an interface:
	 * <p>
	 * <code>
	 *   public interface RootIds {
	 *   	int activity = 0;
	 *  	int hal = -1;
	 *   }
	 * </code>
	 */
	private final static String GIML_STG_FILE = "com/fenreren/giml/generator/giml.stg";

	/**
	 * Loaded once when the class initializes; generateRootIdsInterface takes the
	 * GIMLRootIdsInterface template from it.
	 */
	private final static STGroup GimlSTGroup = new STGroupFile(GIML_STG_FILE);

	public static void main(String[] args) throws IOException {
		GIMLWriterCompactedTest generator = new GIMLWriterCompactedTest();
		// The paths are relative, so they resolve against the working directory and the program
		// must run where ../GIMLRuntime exists.
		generator.initWriter(new GIMLWriterCompacted(new FileOutputStream(FILENAME)));
		// Values land in the file in call order, so reordering these calls changes the byte
		// layout.
		generator.writeVarUInt();
		generator.writeVarSInt();
		generator.writeVarLong();
		generator.writeNLSStringId();
		generator.writeNonNLSString("yahoo!", "yop",
				"This is a very long string. This is a very long string. This is a very long string. This is a very long string. This is a very long string. ");
		generator.writeNonNLSUTF8String();
		generator.writeFloat();
		generator.writeDouble();
		generator.writeBoolean();
		markPosition(generator);
		// Called last, after every value and mark has been written.
		generator.completeWriter(0L);
	}

	public static void markPosition(GIMLWriterCompactedTest generator) throws IOException {
		Map<String, Integer> idKeysValues = new HashMap<String, Integer>();
		GIMLWriter writer = generator.writer;
		// Each mark is recorded between two writes, so mark 0 falls after value 42 and before 91,
		// mark 1 before 92, and so on up to mark 10 before 100.
		writer.writeVarUInt(42);
		idKeysValues.put("id1", 0);
		writer.markPosition(0);
		writer.writeVarUInt(91);
		idKeysValues.put("id2", 1);
		writer.markPosition(1);
		writer.writeVarUInt(92);
		// Index 2 is not used here: id3 maps to 3, so the ids cover 0, 1 and 3 through 10.
		idKeysValues.put("id3", 3);
		writer.markPosition(3);
		writer.writeVarUInt(93);
		idKeysValues.put("id4", 4);
		writer.markPosition(4);
		writer.writeVarUInt(94);
		idKeysValues.put("id5", 5);
		writer.markPosition(5);
		writer.writeVarUInt(95);
		idKeysValues.put("id6", 6);
		writer.markPosition(6);
		writer.writeVarUInt(96);
		idKeysValues.put("id7", 7);
		writer.markPosition(7);
		writer.writeVarUInt(97);
		idKeysValues.put("id8", 8);
		writer.markPosition(8);
		writer.writeVarUInt(98);
		idKeysValues.put("id9", 9);
		writer.markPosition(9);
		writer.writeVarUInt(99);
		idKeysValues.put("id10", 10);
		writer.markPosition(10);
		writer.writeVarUInt(100);
		// The same key-to-index map becomes the constants of RootIds, tying each name to its mark.
		generateRootIdsInterface(idKeysValues);
	}

	private static void generateRootIdsInterface(Map<String, Integer> idKeysValues) throws IOException {
		// The template receives three attributes, interfaceName, package and idKeysValues, and
		// GIMLGenerator writes the rendered text to ROOT_ID_INTERFACE.
		ST rootIdInterface = GimlSTGroup.getInstanceOf("GIMLRootIdsInterface");

		rootIdInterface.add("interfaceName", "RootIds");
		rootIdInterface.add("package", ROOT_ID_INTERFACE_PACKAGE);

		File rootIdsInterfaceFile = new File(ROOT_ID_INTERFACE);
		rootIdInterface.add("idKeysValues", idKeysValues);
		GIMLGenerator.writeGeneratedGIMLCode(rootIdInterface, rootIdsInterfaceFile);
	}
}
