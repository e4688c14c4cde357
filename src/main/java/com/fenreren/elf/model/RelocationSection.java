package com.fenreren.elf.model;

/**
 * A relocation section (SHT_REL, or SHT_RELA with addends) and the section it patches.
 */
public class RelocationSection extends Section {

	public Relocation[] relocations;
	public Section target;
}
