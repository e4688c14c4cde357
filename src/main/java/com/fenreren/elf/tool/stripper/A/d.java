package com.fenreren.elf.tool.stripper.A;

import com.fenreren.elf.B.f;
import com.fenreren.elf.B.o;
import com.fenreren.elf.B.s;
import com.fenreren.elf.B.y;
import com.fenreren.elf.tool.stripper.b;

/**
 * Turns the defined global and weak symbols that are not kept into unnamed local symbols; the
 * undefined ones stay, since a local symbol cannot be undefined.
 */
public class d implements c {

	@Override
	public f apply(b context, f file) {
		char[] noName = context.arena.getCharArray(new char[0]);
		for (o section : file.sections) {
			if (section instanceof s) {
				for (y symbol : ((s) section).symbols) {
					if (!symbol.isLocal() && !symbol.isUndefined() && !context.isKept(symbol.name)) {
						symbol.info = y.STB_LOCAL << 4 | (symbol.info & 0xF);
						symbol.name = noName;
					}
				}
			}
		}
		return file;
	}
}
