/*
 * Runs the Ant stripping task over one fixed RISC-V object file, then reads the output back with
 * the ELF loader to check its sections, symbols and relocations. The helpers turn a loaded file
 * into lists of strings, so whole results can be compared with assertEquals. One test chains all
 * three actions and then loads the stripped object as a feature through the dynamic loader.
 * Another runs each action alone against the unstripped input. The last checks that missing
 * options, a missing input, an unknown action and an unwritable output each end in a
 * BuildException.
 */
package com.fenreren.elf.tool.stripper;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.junit.Test;

import com.fenreren.elf.input.ElfLoader;
import com.fenreren.elf.model.ElfFile;
import com.fenreren.elf.model.Relocation;
import com.fenreren.elf.model.RelocationSection;
import com.fenreren.elf.model.Section;
import com.fenreren.elf.model.Symbol;
import com.fenreren.kf.DynamicFeatureLoader;
import com.fenreren.kf.DynamicFeatureLoaderTest;
import com.fenreren.util.CharArrayArena;

import ej.kf.Feature;

public class ElfStripperTest {

	/**
	 * Object file with debug sections, shared by every test; the tests read it but never write to
	 * it.
	 */
	static final String FIXTURE = "src/test/resources/com/fenreren/kf/feature-debug-rv32.o";
	/**
	 * Comma-separated symbols for the full strip to keep; after stripping, exactly these four are
	 * expected with binding 1.
	 */
	static final String KEPT = "_java_header_types_start,_java_features_start,_java_signature_start,_java_kernel_signature_start";

	/**
	 * Gives a fresh task its own Project because the task runs outside a build file. Returns the
	 * temporary output it wrote; execute throws BuildException on failure, so a caller gets either
	 * a written file or an exception.
	 */
	static File strip(String keepSymbols, String actions) throws Exception {
		File output = File.createTempFile("stripped", ".o");
		ElfStripperTask task = new ElfStripperTask();
		task.setProject(new Project());
		task.setInputFile(FIXTURE);
		task.setOutputFile(output.getPath());
		task.setKeepSymbols(keepSymbols);
		task.setActions(actions);
		task.execute();
		return output;
	}

	/**
	 * Loads with a new arena each time, so symbol names from two files never share arrays.
	 */
	static ElfFile read(File file) throws Exception {
		return new ElfLoader(new CharArrayArena()).load(file.getName(), Files.readAllBytes(file.toPath()));
	}

	/**
	 * Null entries in the section table are skipped, so the list holds only real sections, in
	 * table order.
	 */
	static List<String> sectionNames(ElfFile file) {
		List<String> names = new ArrayList<String>();
		for (Section section : file.sections) if (section != null) names.add(new String(section.name));
		return names;
	}

	/** The symbols as "name/bind", in their order. */
	static List<String> symbols(ElfFile file) {
		List<String> symbols = new ArrayList<String>();
		// The high four bits of an ELF symbol's info byte are its binding, so "/0" is local and
		// "/1" is global; a global symbol named counter prints as "counter/1".
		for (Symbol symbol : ElfStripper.getSymbolTableSection(file).symbols) symbols.add(new String(symbol.name) + "/" + (symbol.info >> 4));
		return symbols;
	}

	/** The relocations of .rela.data as "offset:type:symbol value+addend". */
	static List<String> dataRelocations(ElfFile file) {
		List<String> relocations = new ArrayList<String>();
		for (Section section : file.sections) {
			if (section instanceof RelocationSection && new String(section.name).equals(".rela.data")) {
				for (Relocation relocation : ((RelocationSection) section).relocations) {
					// Uses the referenced symbol's value rather than its name. The lists still
					// match after symbols are renamed, dropped or reordered, as long as each
					// relocation points at a symbol with the same value.
					relocations.add(relocation.offset + ":" + relocation.type + ":" + relocation.symbol.value + "+" + relocation.addend);
				}
			}
		}
		return relocations;
	}

	@Test
	public void strippedFeatureStillLoads() throws Exception {
		// All three actions at once, keeping only the four symbols in KEPT.
		File output = strip(KEPT, "removeDebugSections, removeUnusedSymbols, turnToLocalSymbols");
		ElfFile stripped = read(output);
		// The expected list follows the output's section order; every .debug section and its
		// relocation section are gone.
		assertEquals(Arrays.asList(".text", ".data", ".rela.data", ".bss", ".riscv.attributes", ".symtab", ".strtab", ".shstrtab"), sectionNames(stripped));
		// type_entry and counter (now unnamed and local) are used by relocations
		assertEquals(Arrays.asList("/0", "type_entry/0", "/0", "_java_header_types_start/1", "_java_features_start/1",
				"_java_signature_start/1", "_java_kernel_signature_start/1"), symbols(stripped));
		// Relocations of .rela.data must come through unchanged when compared by offset, type,
		// symbol value and addend.
		assertEquals(dataRelocations(read(new File(FIXTURE))), dataRelocations(stripped));

		DynamicFeatureLoaderTest.host();
		// Turns on the linker property with this suffix before the kernel and loader are built.
		System.setProperty(DynamicFeatureLoaderTest.LINK + "relocations.java.enabled", "true");
		DynamicFeatureLoaderTest.Kernel kernel = new DynamicFeatureLoaderTest.Kernel();
		DynamicFeatureLoader loader = new DynamicFeatureLoader();
		byte[] bytes = Files.readAllBytes(output.toPath());
		// Splits the stripped bytes at 16: the first 16 go in as an array, the rest as a stream
		// starting at byte 16.
		Feature feature = loader.load(kernel, Arrays.copyOf(bytes, 16), new ByteArrayInputStream(bytes, 16, bytes.length - 16));
		assertEquals(kernel.featuresHeaderStart, feature.getSectionDescriptor());
		// Unloading must succeed, so the load above left the feature in a state the loader can
		// release.
		assertTrue(loader.unload(feature));
	}

	@Test
	public void eachActionAlone() throws Exception {
		ElfFile input = read(new File(FIXTURE));
		// Confirms the fixture has debug sections; without them the first check below would pass
		// trivially.
		assertTrue(sectionNames(input).contains(".debug_info"));

		// With an empty keep list only debug sections are removed, so symbols keep their names and
		// bindings.
		ElfFile noDebug = read(strip("", "removeDebugSections"));
		for (String name : sectionNames(noDebug)) assertFalse(name, name.contains(".debug"));
		assertEquals(dataRelocations(input), dataRelocations(noDebug));
		assertTrue(symbols(noDebug).containsAll(Arrays.asList("run/1", "counter/1", "type_entry/0")));

		// 'run' is kept; the debug relocations use their sections' symbols
		ElfFile noUnused = read(strip("run", "removeUnusedSymbols"));
		// With run kept, the listed symbols must remain, while absolute and _java_features_start
		// must be dropped.
		List<String> symbols = symbols(noUnused);
		assertTrue(symbols.toString(), symbols.containsAll(Arrays.asList("run/1", "counter/1", "type_entry/0", "_java_header_types_start/1")));
		assertFalse(symbols.toString(), symbols.contains("absolute/0") || symbols.contains("_java_features_start/1"));
		assertEquals(dataRelocations(input), dataRelocations(noUnused));

		ElfFile local = read(strip("counter", "turnToLocalSymbols"));
		symbols = symbols(local);
		assertTrue(symbols.toString(), symbols.contains("counter/1") && !symbols.contains("run/1"));
		// Making symbols local drops none of them, so the count matches the input.
		assertEquals(symbols(input).size(), symbols.size());
		// locals come first, then the kept global
		assertEquals("counter/1", symbols.get(symbols.size() - 1));
		assertEquals(dataRelocations(input), dataRelocations(local));
	}

	@Test
	public void errorsFailTheBuild() throws Exception {
		ElfStripperTask task = new ElfStripperTask();
		task.setProject(new Project());
		try {
			task.execute();
			fail();
		} catch (BuildException ex) {
			// Both missing options are reported in one message, one per line, in this order.
			assertEquals("Missing option 'inputFile'\nMissing option 'outputFile'", ex.getMessage());
		}
		// A file inside a new temporary directory that is never created, so loading it fails.
		File missing = new File(Files.createTempDirectory("elf").toFile(), "missing.o");
		try {
			task = new ElfStripperTask();
			task.setProject(new Project());
			task.setInputFile(missing.getPath());
			task.setOutputFile(missing.getPath() + ".out");
			task.execute();
			fail();
		} catch (BuildException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().contains("Could not load the file " + missing.getPath()));
		}
		File output = File.createTempFile("stripped", ".o");
		// The temporary file is deleted first, so any file read afterwards was written by the task
		// itself.
		Files.delete(output.toPath());
		task = new ElfStripperTask();
		task.setProject(new Project());
		task.setInputFile(FIXTURE);
		task.setOutputFile(output.getPath());
		// A valid action followed by an unknown one; the task still fails with BuildException.
		task.setActions("removeDebugSections,stripEverything");
		try {
			task.execute();
			fail();
		} catch (BuildException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().startsWith("Unknown action 'stripEverything'"));
		}
		// the other action ran, and the file was written
		for (String name : sectionNames(read(output))) assertFalse(name, name.contains(".debug"));
		try {
			task = new ElfStripperTask();
			task.setProject(new Project());
			task.setInputFile(FIXTURE);
			// Targets a directory that does not exist, so only the write step can fail.
			task.setOutputFile(missing.getParent() + "/no/such/dir/out.o");
			task.execute();
			fail();
		} catch (BuildException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().contains("Could not write the file"));
		}
	}
}
