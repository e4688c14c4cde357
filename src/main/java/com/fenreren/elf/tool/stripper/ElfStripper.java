package com.fenreren.elf.tool.stripper;

import com.fenreren.A.i;
import com.fenreren.A.v;
import com.fenreren.elf.A.e;
import com.fenreren.elf.B.f;
import com.fenreren.elf.B.o;
import com.fenreren.elf.B.s;
import com.fenreren.elf.C.g;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class ElfStripper extends com.fenreren.product.b {
	public static final String ACTION_REMOVE_DEBUG_SECTIONS = "removeDebugSections";
	public static final String ACTION_REMOVE_UNUSED_SYMBOLS = "removeUnusedSymbols";
	public static final String ACTION_TURN_GLOBAL_TO_UNNAMED_LOCAL_SYMBOLS = "turnToLocalSymbols";

	private HashMap actions;

	/**
	 * Maps each name accepted in the actions option to its action.
	 */
	protected void a() {
		super.a();
		actions = new HashMap();
		actions.put(ACTION_REMOVE_DEBUG_SECTIONS, new com.fenreren.elf.tool.stripper.A.a());
		actions.put(ACTION_REMOVE_UNUSED_SYMBOLS, new com.fenreren.elf.tool.stripper.A.b());
		actions.put(ACTION_TURN_GLOBAL_TO_UNNAMED_LOCAL_SYMBOLS, new com.fenreren.elf.tool.stripper.A.d());
	}

	public void run() {

		v arena = new v();
		com.fenreren.elf.c.initialize(arena);

		c options = getOptions();
		// Both options are checked before returning, so a missing input and a missing output file
		// are reported together.
		String inputFileName = requireOption(options.inputFile, "inputFile");
		String outputFileName = requireOption(options.outputFile, "outputFile");
		if(c_2.hasError()) return;

		e loader = new e(arena);
		// On a failed read loadInput records an error and returns null; the hasError check stops
		// before loading.
		byte[] inputFileAsBytes = loadInput(inputFileName);
		if(c_2.hasError()) return;
		f input = loader.load(inputFileName, inputFileAsBytes);


		HashMap keptSymbols = new HashMap();
		String[] keptSymbolsU = options.keepSymbols;
		for(int i = 0; i < keptSymbolsU.length; i++) {
			String keptSymbol = keptSymbolsU[i];

			// HashMap compares char[] keys by identity, so lookups must use the same array
			// instances that arena.getCharArray returns.
			char[] n = arena.getCharArray(keptSymbol.toCharArray());
			keptSymbols.put(n, n);
		}
		b context = new b(this, arena, keptSymbols);

		f current = input;
		String[] actionsU = options.actions;
		// Actions run in the order given, each receiving the previous result; a name listed twice
		// runs twice.
		for(int i = 0; i < actionsU.length; i++) {
			String actionName = actionsU[i];

			com.fenreren.elf.tool.stripper.A.c action = (com.fenreren.elf.tool.stripper.A.c) actions.get(actionName);
			// An unknown name is recorded and skipped; the remaining actions and output generation
			// still run.
			if(action == null) {
				c_2.add(new com.fenreren.elf.tool.stripper.B.a().unknownAction(actionName, actionNames()));
				continue;
			}
			current = action.apply(context, current);
		}

		com.fenreren.elf.C.f output = new com.fenreren.elf.C.f(current.lsbAndNotMsb, 1048576);
		g generator = new g(this.c_2);
		generator.setGenerateForStreaming(true);
		generator.setGenerateStringSection(true);
		generator.generate(current, output);

		if(i.writeIntoFilename(output.bytes, 0, output.relativeAddressNextByte(), outputFileName)) {
			verbose(1, "Successfully generated "+outputFileName);
		} else {
			c_2.add(new com.fenreren.elf.tool.stripper.B.a().couldNotWriteFile(outputFileName));
		}
	}

	private String actionNames() {
		Collection names = actions.keySet();
		StringBuilder result = new StringBuilder();
		// Comma-separated; order follows HashMap iteration and is unspecified.
		for(Iterator it = names.iterator(); it.hasNext();) {
			String name = (String)it.next();
			if(result.length() > 0) { result.append(","); }
			result.append(name);
		}
		return result.toString();
	}

	protected byte[] loadInput(String symbolsFileName) {
		byte[] symbolsFileAsBytes = i.loadFromFilename(symbolsFileName);
		if(symbolsFileAsBytes == null) {
			c_2.addErrorOnFile(symbolsFileName, new com.fenreren.elf.tool.stripper.B.a().couldNotLoadFile(symbolsFileName));
		}
		return symbolsFileAsBytes;
	}

	public static s getSymbolTableSection(f elf) {
		o[] sections = elf.sections;
		// Scans backwards, so the last matching section is returned; with no match it throws
		// AssertionError.
		for(int i = sections.length; --i >= 0; ) {
			if(sections[i] instanceof s) {
				return (s) sections[i];
			}
		}
		throw new AssertionError();
	}
	
	protected com.fenreren.product.a b() { return new c(); }

	public c getOptions() {
		return (c) super.getOptions();
	}

	private String requireOption(String value, String label) {
		if(value == null) { c_2.addNoFile(new com.fenreren.elf.tool.stripper.B.a().missingOption(label)); }
		return value;
	}
}
