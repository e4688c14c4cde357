/*
 * Strips an ELF file by loading it, passing it through a user-chosen sequence of named actions,
 * and writing the final result to the output file. initialize builds the name-to-action table that
 * run reads. run reports any missing input or output option and any load failure, then stops.
 * Otherwise each action takes the file returned by the previous one. A shared context carries the
 * tool, the char array arena and the kept symbol names to every action.
 */
package com.fenreren.elf.tool.stripper;

import com.fenreren.elf.GeneratedSectionNames;
import com.fenreren.elf.input.ElfLoader;
import com.fenreren.elf.model.ElfFile;
import com.fenreren.elf.model.Section;
import com.fenreren.elf.model.SymbolTableSection;
import com.fenreren.elf.output.ElfGenerator;
import com.fenreren.elf.output.ElfOutputBuffer;
import com.fenreren.elf.tool.stripper.action.RemoveDebugSections;
import com.fenreren.elf.tool.stripper.action.RemoveUnusedSymbols;
import com.fenreren.elf.tool.stripper.action.StripperAction;
import com.fenreren.elf.tool.stripper.action.TurnToLocalSymbols;
import com.fenreren.product.Tool;
import com.fenreren.product.ToolOptions;
import com.fenreren.util.CharArrayArena;
import com.fenreren.util.FileUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class ElfStripper extends Tool {
	public static final String ACTION_REMOVE_DEBUG_SECTIONS = "removeDebugSections";
	public static final String ACTION_REMOVE_UNUSED_SYMBOLS = "removeUnusedSymbols";
	public static final String ACTION_TURN_GLOBAL_TO_UNNAMED_LOCAL_SYMBOLS = "turnToLocalSymbols";

	private HashMap<String, StripperAction> actions;

	/**
	 * Action names in the options are looked up in this table.
	 */
	protected void initialize() {
		super.initialize();
		actions = new HashMap<String, StripperAction>();
		actions.put(ACTION_REMOVE_DEBUG_SECTIONS, new RemoveDebugSections());
		actions.put(ACTION_REMOVE_UNUSED_SYMBOLS, new RemoveUnusedSymbols());
		actions.put(ACTION_TURN_GLOBAL_TO_UNNAMED_LOCAL_SYMBOLS, new TurnToLocalSymbols());
	}

	public void run() {

		CharArrayArena arena = new CharArrayArena();
		// The arena is set up for generated section names before any loading, so those names and
		// later names share one arena.
		GeneratedSectionNames.initialize(arena);

		ElfStripperOptions options = getOptions();
		String inputFileName = requireOption(options.inputFile, "inputFile");
		String outputFileName = requireOption(options.outputFile, "outputFile");
		// Both options are checked before returning, so a missing input and a missing output are
		// reported together.
		if(errors.hasError()) return;

		ElfLoader loader = new ElfLoader(arena);
		byte[] inputFileAsBytes = loadInput(inputFileName);
		if(errors.hasError()) return;
		ElfFile input = loader.load(inputFileName, inputFileAsBytes);


		// Arrays hash and compare by identity, so this map only matches the exact array instances
		// returned by the arena.
		HashMap<char[], char[]> keptSymbols = new HashMap<char[], char[]>();
		String[] keptSymbolNames = options.keepSymbols;
		for(int i = 0; i < keptSymbolNames.length; i++) {
			String keptSymbol = keptSymbolNames[i];

			char[] name = arena.getCharArray(keptSymbol.toCharArray());
			keptSymbols.put(name, name);
		}
		ElfStripperContext context = new ElfStripperContext(this, arena, keptSymbols);

		ElfFile current = input;
		String[] actionNamesGiven = options.actions;
		for(int i = 0; i < actionNamesGiven.length; i++) {
			String actionName = actionNamesGiven[i];

			// An unknown name records an error and is skipped; the remaining actions still run and
			// the output is still written.
			StripperAction action = actions.get(actionName);
			if(action == null) {
				errors.add(new ElfStripperMessages().unknownAction(actionName, actionNames()));
				continue;
			}
			// The actions are chained: with actions "a,b", b receives the file that a returned.
			current = action.apply(context, current);
		}

		ElfOutputBuffer output = new ElfOutputBuffer(current.lsbAndNotMsb, 1048576);
		ElfGenerator generator = new ElfGenerator(this.errors);
		generator.setGenerateForStreaming(true);
		generator.setGenerateStringSection(true);
		generator.generate(current, output);

		// Only the bytes from 0 up to the next free relative address are written.
		if(FileUtils.writeIntoFilename(output.bytes, 0, output.relativeAddressNextByte(), outputFileName)) {
			verbose(1, "Successfully generated "+outputFileName);
		} else {
			errors.add(new ElfStripperMessages().couldNotWriteFile(outputFileName));
		}
	}

	/**
	 * Joins the registered names with commas for the unknown-action message; HashMap key order is
	 * unspecified.
	 */
	private String actionNames() {
		Collection<String> names = actions.keySet();
		StringBuilder result = new StringBuilder();
		for(Iterator<String> it = names.iterator(); it.hasNext();) {
			String name = it.next();
			if(result.length() > 0) { result.append(","); }
			result.append(name);
		}
		return result.toString();
	}

	protected byte[] loadInput(String fileName) {
		byte[] fileAsBytes = FileUtils.loadFromFilename(fileName);
		if(fileAsBytes == null) {
			errors.addErrorOnFile(fileName, new ElfStripperMessages().couldNotLoadFile(fileName));
		}
		return fileAsBytes;
	}

	/**
	 * Scans backward, so the last symbol table section is returned; with sections [symtab A,
	 * strtab, symtab B] it returns B, and with none it throws AssertionError.
	 */
	public static SymbolTableSection getSymbolTableSection(ElfFile elf) {
		Section[] sections = elf.sections;
		for(int i = sections.length; --i >= 0; ) {
			if(sections[i] instanceof SymbolTableSection) {
				return (SymbolTableSection) sections[i];
			}
		}
		throw new AssertionError();
	}
	
	protected ToolOptions createOptions() { return new ElfStripperOptions(); }

	public ElfStripperOptions getOptions() {
		return (ElfStripperOptions) super.getOptions();
	}

	/**
	 * Records an error for a null value but still returns it, so callers must check errors before
	 * using the result.
	 */
	private String requireOption(String value, String label) {
		if(value == null) { errors.addNoFile(new ElfStripperMessages().missingOption(label)); }
		return value;
	}
}
