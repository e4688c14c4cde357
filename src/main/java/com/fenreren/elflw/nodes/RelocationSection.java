package com.fenreren.elflw.nodes;

/**
 * A relocation section (SHT_REL, or SHT_RELA with addends): its raw entries, the symbol table
 * they refer to, and the section they patch when it is an allocated one.
 */
public class RelocationSection extends Section {

	public byte[] data;

	public boolean withAddend;

	public SymbolTableSection symbolTable;

	/** The patched section, or null when it is not allocated. */
	public AllocationSection targetSection;

	public int entrySize() {
		return withAddend ? 12 : 8;
	}

	public int nbEntries() {
		return data.length / entrySize();
	}
}
