package com.fenreren.elf.tool.stripper.A;

import java.util.ArrayList;
import java.util.List;

import com.fenreren.elf.B.f;
import com.fenreren.elf.B.o;
import com.fenreren.elf.B.r;
import com.fenreren.elf.B.s;
import com.fenreren.elf.B.y;
import com.fenreren.elf.tool.stripper.b;

/**
 * Removes the debug sections (.debug*), the relocation sections that patch them and the symbols
 * defined in them.
 */
public class a implements c {

	@Override
	public f apply(b context, f file) {
		List<o> kept = new ArrayList<o>();
		for (o section : file.sections) {
			if (section == null || !isDebug(section) && !(section instanceof r && ((r) section).target != null && isDebug(((r) section).target))) {
				kept.add(section);
			}
		}
		for (int i = 0; i < kept.size(); i++) {
			if (kept.get(i) instanceof s) {
				s table = (s) kept.get(i);
				List<y> symbols = new ArrayList<y>();
				for (y symbol : table.symbols) {
					if (symbol.section == null || !isDebug(symbol.section)) {
						symbols.add(symbol);
					}
				}
				kept.set(i, table.with(symbols.toArray(new y[symbols.size()])));
			}
		}
		return file.with(kept.toArray(new o[kept.size()]));
	}

	private static boolean isDebug(o section) {
		return new String(section.name).startsWith(".debug"); //$NON-NLS-1$
	}
}
