/*
 * Drops each section named .debug*, each relocation section whose target is one, and from each
 * symbol table the symbols defined in a debug section, then returns a file built from the new
 * section list.
 */
package com.fenreren.elf.tool.stripper.action;

import java.util.ArrayList;
import java.util.List;

import com.fenreren.elf.model.ElfFile;
import com.fenreren.elf.model.RelocationSection;
import com.fenreren.elf.model.Section;
import com.fenreren.elf.model.Symbol;
import com.fenreren.elf.model.SymbolTableSection;
import com.fenreren.elf.tool.stripper.ElfStripperContext;

/**
 * Removes the debug sections (.debug*), the relocation sections that patch them and the symbols
 * defined in them.
 */
public class RemoveDebugSections implements StripperAction {

	@Override
	public ElfFile apply(ElfStripperContext context, ElfFile file) {
		List<Section> kept = new ArrayList<Section>();
		for (Section section : file.sections) {
			// Null entries are kept, so the null slot at index 0 stays.
			if (section == null || !isDebug(section) && !(section instanceof RelocationSection && ((RelocationSection) section).target != null && isDebug(((RelocationSection) section).target))) {
				kept.add(section);
			}
		}
		for (int i = 0; i < kept.size(); i++) {
			if (kept.get(i) instanceof SymbolTableSection) {
				SymbolTableSection table = (SymbolTableSection) kept.get(i);
				List<Symbol> symbols = new ArrayList<Symbol>();
				for (Symbol symbol : table.symbols) {
					// Symbols without a section, whether undefined, absolute or common, are always
					// kept.
					if (symbol.section == null || !isDebug(symbol.section)) {
						symbols.add(symbol);
					}
				}
				// with builds a new table, so the input table's symbol array is left as it was.
				kept.set(i, table.with(symbols.toArray(new Symbol[symbols.size()])));
			}
		}
		return file.with(kept.toArray(new Section[kept.size()]));
	}

	private static boolean isDebug(Section section) {
		return new String(section.name).startsWith(".debug"); //$NON-NLS-1$
	}
}
