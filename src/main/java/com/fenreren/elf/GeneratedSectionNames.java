package com.fenreren.elf;

import com.fenreren.util.CharArrayArena;

/**
 * The names the ELF tools give the sections they generate, from the arena of the current run.
 */
public class GeneratedSectionNames {

	public static char[] SYMBOL_STRING_TABLE;
	public static char[] SECTION_STRING_TABLE;

	private GeneratedSectionNames() {
	}

	public static void initialize(CharArrayArena arena) {
		SYMBOL_STRING_TABLE = arena.getCharArray(".strtab".toCharArray()); //$NON-NLS-1$
		SECTION_STRING_TABLE = arena.getCharArray(".shstrtab".toCharArray()); //$NON-NLS-1$
	}
}
