package com.fenreren.elf.model;

/**
 * A section, kept as it is unless a subclass decodes it.
 */
public class Section {

	public static final int SHT_NULL = 0;
	public static final int SHT_SYMTAB = 2;
	public static final int SHT_STRTAB = 3;
	public static final int SHT_RELA = 4;
	public static final int SHT_NOBITS = 8;
	public static final int SHT_REL = 9;

	public char[] name;
	public int type;
	public int flags;
	public int addr;
	public int addralign;
	public int entsize;
	public int info;
	/** The section sh_link names, or null. */
	public Section link;
	/** The contents, or null for SHT_NOBITS. */
	public byte[] data;
	/** The size, also of a SHT_NOBITS section. */
	public int size;
}
