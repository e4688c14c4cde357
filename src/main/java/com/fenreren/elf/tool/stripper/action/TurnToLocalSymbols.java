package com.fenreren.elf.tool.stripper.action;

import com.fenreren.elf.model.ElfFile;
import com.fenreren.elf.model.Section;
import com.fenreren.elf.model.Symbol;
import com.fenreren.elf.model.SymbolTableSection;
import com.fenreren.elf.tool.stripper.ElfStripperContext;

/**
 * Turns the defined global and weak symbols that are not kept into unnamed local symbols; the
 * undefined ones stay, since a local symbol cannot be undefined.
 */
public class TurnToLocalSymbols implements StripperAction {

	@Override
	public ElfFile apply(ElfStripperContext context, ElfFile file) {
		char[] noName = context.arena.getCharArray(new char[0]);
		for (Section section : file.sections) {
			if (section instanceof SymbolTableSection) {
				for (Symbol symbol : ((SymbolTableSection) section).symbols) {
					if (!symbol.isLocal() && !symbol.isUndefined() && !context.isKept(symbol.name)) {
						symbol.info = Symbol.STB_LOCAL << 4 | (symbol.info & 0xF);
						symbol.name = noName;
					}
				}
			}
		}
		return file;
	}
}
