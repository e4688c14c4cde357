package com.fenreren.elflw.nodes;

/**
 * A loaded ELF32 file.
 */
public class ElfUnit {

	/** true for little-endian, false for big-endian. */
	public boolean lsbAndNotMsb;

	/** The sections, by ELF section index; index 0 is null. */
	public Section[] sections;

	public SymbolTableSection symbolTableSection;
}
