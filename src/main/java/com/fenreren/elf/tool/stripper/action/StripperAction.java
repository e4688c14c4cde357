package com.fenreren.elf.tool.stripper.action;

import com.fenreren.elf.model.ElfFile;
import com.fenreren.elf.tool.stripper.ElfStripperContext;

/**
 * An action of the ELF stripper.
 */
public interface StripperAction {

	/** @return the file the action gives from that one */
	ElfFile apply(ElfStripperContext context, ElfFile file);
}
