/*
 * Builds the stripper's error messages, each by formatting its arguments into a fixed English
 * sentence.
 */
package com.fenreren.elf.tool.stripper;

/**
 * The messages of the ELF stripper.
 */
public class ElfStripperMessages {

	/**
	 * Both arguments are inserted verbatim, the quoted name first.
	 */
	public String unknownAction(String name, String names) {
		return String.format("Unknown action '%s': expected one of %s", name, names); //$NON-NLS-1$
	}

	public String couldNotWriteFile(String fileName) {
		return String.format("Could not write the file %s", fileName); //$NON-NLS-1$
	}

	public String couldNotLoadFile(String fileName) {
		return String.format("Could not load the file %s", fileName); //$NON-NLS-1$
	}

	public String missingOption(String option) {
		return String.format("Missing option '%s'", option); //$NON-NLS-1$
	}
}
