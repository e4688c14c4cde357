package com.fenreren.elf.tool.stripper;

import java.util.HashMap;

import com.fenreren.A.v;

/**
 * What the actions of a run share: the stripper, the arena of the names and the kept symbols,
 * keyed by their names from the arena.
 */
public class b {

	public final ElfStripper stripper;
	public final v arena;
	private final HashMap keptSymbols;

	public b(ElfStripper stripper, v arena, HashMap keptSymbols) {
		this.stripper = stripper;
		this.arena = arena;
		this.keptSymbols = keptSymbols;
	}

	/** @param name a name from the arena */
	public boolean isKept(char[] name) {
		return keptSymbols.containsKey(name);
	}
}
