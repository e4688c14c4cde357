package com.fenreren.elflw.input;

/**
 * Thrown when a file is not an ELF32 relocatable file that the loader can load.
 */
public class ElfLoaderError extends Exception {
	private static final long serialVersionUID = 1L;

	public ElfLoaderError(String message) {
		super(message);
	}
}
