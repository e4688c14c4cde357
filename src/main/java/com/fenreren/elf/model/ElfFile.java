package com.fenreren.elf.model;

/**
 * An ELF32 file: its header and its sections, by section index (index 0 is null).
 */
public class ElfFile {

	public boolean lsbAndNotMsb;
	/** e_ident, the 16 identification bytes. */
	public byte[] ident;
	public int type;
	public int machine;
	public int version;
	public int entry;
	public int flags;
	public Section[] sections;

	/** @return a file with this header and those sections */
	public ElfFile with(Section[] newSections) {
		ElfFile file = new ElfFile();
		file.lsbAndNotMsb = lsbAndNotMsb;
		file.ident = ident;
		file.type = type;
		file.machine = machine;
		file.version = version;
		file.entry = entry;
		file.flags = flags;
		file.sections = newSections;
		return file;
	}
}
