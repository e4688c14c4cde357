package com.fenreren.elf.model;

/**
 * A symbol.
 */
public class Symbol {

	public static final int STB_LOCAL = 0;

	public char[] name;
	public int value;
	public int size;
	/** st_info: the binding in the high nibble, the type in the low one. */
	public int info;
	public int other;
	/** The section the symbol is defined in, or null. */
	public Section section;
	/** st_shndx when section is null: undefined (0), absolute, common. */
	public int shndx;

	public boolean isLocal() {
		return (info >> 4) == STB_LOCAL;
	}

	public boolean isUndefined() {
		return section == null && shndx == 0;
	}
}
