package com.fenreren.elf.tool.stripper.A;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import com.fenreren.elf.B.f;
import com.fenreren.elf.B.o;
import com.fenreren.elf.B.q;
import com.fenreren.elf.B.r;
import com.fenreren.elf.B.s;
import com.fenreren.elf.B.y;

/**
 * Removes the symbols that are neither kept nor used by a relocation; the null symbol stays.
 */
public class b implements c {

	@Override
	public f apply(com.fenreren.elf.tool.stripper.b context, f file) {
		Map<y, y> used = new IdentityHashMap<y, y>();
		for (o section : file.sections) {
			if (section instanceof r) {
				for (q relocation : ((r) section).relocations) {
					used.put(relocation.symbol, relocation.symbol);
				}
			}
		}
		o[] sections = file.sections.clone();
		for (int i = 0; i < sections.length; i++) {
			if (sections[i] instanceof s) {
				s table = (s) sections[i];
				List<y> symbols = new ArrayList<y>();
				symbols.add(table.symbols[0]);
				for (int j = 1; j < table.symbols.length; j++) {
					y symbol = table.symbols[j];
					if (context.isKept(symbol.name) || used.containsKey(symbol)) {
						symbols.add(symbol);
					}
				}
				sections[i] = table.with(symbols.toArray(new y[symbols.size()]));
			}
		}
		return file.with(sections);
	}
}
