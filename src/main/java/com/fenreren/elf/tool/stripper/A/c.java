package com.fenreren.elf.tool.stripper.A;

import com.fenreren.elf.B.f;
import com.fenreren.elf.tool.stripper.b;

/**
 * An action of the ELF stripper.
 */
public interface c {

	/** @return the file the action gives from that one */
	f apply(b context, f file);
}
