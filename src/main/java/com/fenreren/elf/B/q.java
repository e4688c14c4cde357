package com.fenreren.elf.B;

/**
 * A relocation: where, which type, which symbol, which addend (0 without addends).
 */
public class q {

	public int offset;
	public int type;
	public int addend;
	public y symbol;
}
