package com.fenreren.elflw.nodes;

/**
 * A relocation: where, which type, which symbol, with which addend (0 without addends).
 */
public class RelocationEntry {

	public int offset;
	/** The relocation type, the low byte of r_info. */
	public int info;
	public int addend;
	public SymbolTableEntry symbolEntry;
}
