package com.fenreren.elf.model;

/**
 * The symbol table: its symbols, the first being the null symbol.
 */
public class SymbolTableSection extends Section {

	public Symbol[] symbols;

	/** @return a symbol table like this one, with those symbols */
	public SymbolTableSection with(Symbol[] newSymbols) {
		SymbolTableSection table = new SymbolTableSection();
		table.name = name;
		table.type = type;
		table.flags = flags;
		table.addralign = addralign;
		table.entsize = entsize;
		table.link = link;
		table.symbols = newSymbols;
		return table;
	}
}
