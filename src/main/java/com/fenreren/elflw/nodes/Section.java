package com.fenreren.elflw.nodes;

/**
 * A section of an ELF unit that the loader keeps as it is, such as a string table.
 */
public class Section {

	/** The address alignment, sh_addralign. */
	public int alignment;
}
