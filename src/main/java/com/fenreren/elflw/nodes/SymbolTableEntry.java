package com.fenreren.elflw.nodes;

/**
 * A symbol of the symbol table.
 */
public class SymbolTableEntry {

	static final int SHN_UNDEF = 0;
	static final int SHN_ABS = 0xFFF1;
	static final int STB_LOCAL = 0;

	public byte[] name;
	public int value;
	public int size;
	/** st_info: the binding in the high nibble, the type in the low one. */
	public int info;
	/** st_shndx, the index of the section the symbol is defined in. */
	public int sectionIndex;
	/** The section the symbol is defined in, or null. */
	public Section targetSection;

	public boolean isLocal() {
		return (info >> 4) == STB_LOCAL;
	}

	public boolean isUndefined() {
		return sectionIndex == SHN_UNDEF;
	}

	public boolean isAbsolute() {
		return sectionIndex == SHN_ABS;
	}
}
