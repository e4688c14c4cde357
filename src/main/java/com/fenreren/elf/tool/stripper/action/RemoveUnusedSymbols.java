/*
 * Collects every symbol referenced by any relocation, then rebuilds each symbol table keeping the
 * first entry, the symbols so used and those the context keeps, and returns a file over a copied
 * section array.
 */
package com.fenreren.elf.tool.stripper.action;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import com.fenreren.elf.model.ElfFile;
import com.fenreren.elf.model.Relocation;
import com.fenreren.elf.model.RelocationSection;
import com.fenreren.elf.model.Section;
import com.fenreren.elf.model.Symbol;
import com.fenreren.elf.model.SymbolTableSection;
import com.fenreren.elf.tool.stripper.ElfStripperContext;

/**
 * Removes the symbols that are neither kept nor used by a relocation; the null symbol stays.
 */
public class RemoveUnusedSymbols implements StripperAction {

	@Override
	public ElfFile apply(ElfStripperContext context, ElfFile file) {
		// Serves as an identity set: a symbol matches only as the same object, not by equal
		// fields.
		Map<Symbol, Symbol> used = new IdentityHashMap<Symbol, Symbol>();
		for (Section section : file.sections) {
			if (section instanceof RelocationSection) {
				for (Relocation relocation : ((RelocationSection) section).relocations) {
					used.put(relocation.symbol, relocation.symbol);
				}
			}
		}
		// Cloned so the input file's array is not changed when tables are replaced.
		Section[] sections = file.sections.clone();
		for (int i = 0; i < sections.length; i++) {
			if (sections[i] instanceof SymbolTableSection) {
				SymbolTableSection table = (SymbolTableSection) sections[i];
				List<Symbol> symbols = new ArrayList<Symbol>();
				// The first entry, the null symbol, keeps index 0 whatever its name.
				symbols.add(table.symbols[0]);
				for (int j = 1; j < table.symbols.length; j++) {
					Symbol symbol = table.symbols[j];
					// isKept looks the char[] up in a HashMap, where arrays match only by
					// identity, so the name must be the arena's instance.
					if (context.isKept(symbol.name) || used.containsKey(symbol)) {
						symbols.add(symbol);
					}
				}
				sections[i] = table.with(symbols.toArray(new Symbol[symbols.size()]));
			}
		}
		return file.with(sections);
	}
}
