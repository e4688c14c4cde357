package com.fenreren.elf.model;

/**
 * A relocation: where, which type, which symbol, which addend (0 without addends).
 */
public class Relocation {

	public int offset;
	public int type;
	public int addend;
	public Symbol symbol;
}
