package com.fenreren.elf.tool.stripper;

import java.util.HashMap;

import com.fenreren.util.CharArrayArena;

/**
 * What the actions of a run share: the stripper, the arena of the names and the kept symbols,
 * keyed by their names from the arena.
 */
public class ElfStripperContext {

	public final ElfStripper stripper;
	public final CharArrayArena arena;
	private final HashMap<char[], char[]> keptSymbols;

	public ElfStripperContext(ElfStripper stripper, CharArrayArena arena, HashMap<char[], char[]> keptSymbols) {
		this.stripper = stripper;
		this.arena = arena;
		this.keptSymbols = keptSymbols;
	}

	/** @param name a name from the arena */
	public boolean isKept(char[] name) {
		return keptSymbols.containsKey(name);
	}
}
