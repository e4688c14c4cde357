package com.fenreren.elf.B;

/**
 * A relocation section (SHT_REL, or SHT_RELA with addends) and the section it patches.
 */
public class r extends o {

	public q[] relocations;
	public o target;
}
