package com.fenreren.elflw.nodes;

/**
 * The symbol table (SHT_SYMTAB): its raw entries, 16 bytes each, and the string table of their
 * names.
 */
public class SymbolTableSection extends Section {

	public static final int ENTRY_SIZE = 16;

	public byte[] data;

	public byte[] stringTable;

	public int nbEntries() {
		return data.length / ENTRY_SIZE;
	}
}
