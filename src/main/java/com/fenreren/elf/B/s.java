package com.fenreren.elf.B;

/**
 * The symbol table: its symbols, the first being the null symbol.
 */
public class s extends o {

	public y[] symbols;

	/** @return a symbol table like this one, with those symbols */
	public s with(y[] newSymbols) {
		s table = new s();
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
