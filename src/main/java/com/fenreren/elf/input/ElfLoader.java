/*
 * load checks the header bytes, then read decodes the 52-byte ELF32 header and the 40-byte section
 * headers in passes. Sections are built first, then each sh_link becomes a section reference, then
 * symbol tables are read, then relocation tables, because symbols point at sections and
 * relocations at symbols. The byte order from e_ident[5] is passed to every u2 and u4 read. Names
 * read from string tables go through the arena. IndexOutOfBounds and ClassCast errors during
 * reading become IllegalArgumentException naming the file.
 */
package com.fenreren.elf.input;

import static com.fenreren.elflw.input.AbstractElfLoader.canLoad;
import static com.fenreren.elflw.input.AbstractElfLoader.u2;
import static com.fenreren.elflw.input.AbstractElfLoader.u4;

import java.util.Arrays;

import com.fenreren.elf.model.ElfFile;
import com.fenreren.elf.model.Relocation;
import com.fenreren.elf.model.RelocationSection;
import com.fenreren.elf.model.Section;
import com.fenreren.elf.model.Symbol;
import com.fenreren.elf.model.SymbolTableSection;
import com.fenreren.util.CharArrayArena;

/**
 * Reads an ELF32 file, in either byte order: its sections, its symbols, their names taken from the
 * arena, and its relocations, which refer to the symbols.
 */
public class ElfLoader {

	/**
	 * Section indices from this value upward are reserved values in ELF rather than real section
	 * indices.
	 */
	private static final int SHN_LORESERVE = 0xFF00;

	private final CharArrayArena arena;

	public ElfLoader(CharArrayArena arena) {
		this.arena = arena;
	}

	/**
	 * @throws IllegalArgumentException if the bytes are not an ELF32 file
	 */
	public ElfFile load(String fileName, byte[] bytes) {
		// 52 is the size of the ELF32 header, and byte 5 is EI_DATA: 1 means little-endian and 2
		// means big-endian.
		if (!canLoad(bytes) || bytes.length < 52 || (bytes[5] != 1 && bytes[5] != 2)) {
			throw new IllegalArgumentException(fileName + ": not an ELF32 file"); //$NON-NLS-1$
		}
		try {
			return read(bytes);
		} catch (IndexOutOfBoundsException | ClassCastException e) {
			throw new IllegalArgumentException(fileName + ": malformed ELF32 file", e); //$NON-NLS-1$
		}
	}

	private ElfFile read(byte[] bytes) {
		ElfFile file = new ElfFile();
		boolean lsb = file.lsbAndNotMsb = bytes[5] == 1;
		file.ident = Arrays.copyOf(bytes, 16);
		file.type = u2(bytes, 16, lsb);
		file.machine = u2(bytes, 18, lsb);
		file.version = u4(bytes, 20, lsb);
		file.entry = u4(bytes, 24, lsb);
		file.flags = u4(bytes, 36, lsb);
		// The section header at index i starts at shoff + i * 40. For example, with shoff 0x200,
		// index 3 starts at 0x278.
		int shoff = u4(bytes, 32, lsb);
		int shnum = u2(bytes, 48, lsb);
		byte[] sectionNames = null;
		int shstrndx = u2(bytes, 50, lsb);
		// An shstrndx of 0 means there is no section name table, and every section name is then an
		// empty array.
		if (shstrndx != 0) {
			int header = shoff + shstrndx * 40;
			// The name table bytes are copied from sh_offset (header + 16) for sh_size (header +
			// 20) bytes.
			sectionNames = Arrays.copyOfRange(bytes, u4(bytes, header + 16, lsb), u4(bytes, header + 16, lsb) + u4(bytes, header + 20, lsb));
		}
		file.sections = new Section[shnum];
		// Index 0 is the null section and stays null in the array.
		for (int i = 1; i < shnum; i++) {
			int header = shoff + i * 40;
			int type = u4(bytes, header + 4, lsb);
			// The subclass is chosen from sh_type so that the later passes can find symbol and
			// relocation tables with instanceof.
			Section section = type == Section.SHT_SYMTAB ? new SymbolTableSection() : type == Section.SHT_REL || type == Section.SHT_RELA ? new RelocationSection() : new Section();
			section.name = sectionNames == null ? new char[0] : name(sectionNames, u4(bytes, header, lsb));
			section.type = type;
			section.flags = u4(bytes, header + 8, lsb);
			section.addr = u4(bytes, header + 12, lsb);
			section.size = u4(bytes, header + 20, lsb);
			section.info = u4(bytes, header + 28, lsb);
			section.addralign = u4(bytes, header + 32, lsb);
			section.entsize = u4(bytes, header + 36, lsb);
			// SHT_NOBITS sections occupy no bytes in the file, so no data is copied for them.
			if (type != Section.SHT_NOBITS) {
				int offset = u4(bytes, header + 16, lsb);
				section.data = Arrays.copyOfRange(bytes, offset, offset + section.size);
			}
			file.sections[i] = section;
		}
		// Links are resolved in a second pass because sh_link may name a later section; a link of
		// 0 stays null.
		for (int i = 1; i < shnum; i++) {
			int link = u4(bytes, shoff + i * 40 + 24, lsb);
			file.sections[i].link = link == 0 ? null : file.sections[link];
		}
		// Every symbol table is read before any relocation table, because readRelocations takes
		// the symbols of its linked table.
		for (Section section : file.sections) {
			if (section instanceof SymbolTableSection) {
				readSymbols((SymbolTableSection) section, file);
			}
		}
		for (Section section : file.sections) {
			if (section instanceof RelocationSection) {
				readRelocations((RelocationSection) section, file);
			}
		}
		return file;
	}

	private void readSymbols(SymbolTableSection table, ElfFile file) {
		boolean lsb = file.lsbAndNotMsb;
		byte[] data = table.data;
		// Each Elf32_Sym entry is 16 bytes, and a trailing partial entry is ignored. Symbol names
		// come from the string table that the symbol table links to.
		table.symbols = new Symbol[data.length / 16];
		for (int i = 0; i < table.symbols.length; i++) {
			int entry = i * 16;
			Symbol symbol = new Symbol();
			symbol.name = name(table.link.data, u4(data, entry, lsb));
			symbol.value = u4(data, entry + 4, lsb);
			symbol.size = u4(data, entry + 8, lsb);
			symbol.info = data[entry + 12] & 0xFF;
			symbol.other = data[entry + 13] & 0xFF;
			int shndx = u2(data, entry + 14, lsb);
			// A symbol with index 0 or a reserved index keeps the raw value in shndx and gets no
			// section.
			if (shndx > 0 && shndx < SHN_LORESERVE) {
				symbol.section = file.sections[shndx];
			} else {
				symbol.shndx = shndx;
			}
			table.symbols[i] = symbol;
		}
	}

	private void readRelocations(RelocationSection relocations, ElfFile file) {
		boolean lsb = file.lsbAndNotMsb;
		boolean withAddend = relocations.type == Section.SHT_RELA;
		int entrySize = withAddend ? 12 : 8;
		byte[] data = relocations.data;
		// sh_info gives the index of the section the relocations apply to; 0 leaves target null.
		relocations.target = relocations.info == 0 ? null : file.sections[relocations.info];
		// Entries are 8 bytes for REL and 12 bytes for RELA; the extra 4 bytes are the addend.
		relocations.relocations = new Relocation[data.length / entrySize];
		Symbol[] symbols = ((SymbolTableSection) relocations.link).symbols;
		for (int i = 0; i < relocations.relocations.length; i++) {
			int entry = i * entrySize;
			Relocation relocation = new Relocation();
			relocation.offset = u4(data, entry, lsb);
			int info = u4(data, entry + 4, lsb);
			// The low byte of r_info is the type, and the upper 24 bits are the symbol index. For
			// example, 0x00000502 gives type 2 and symbol 5.
			relocation.type = info & 0xFF;
			relocation.symbol = symbols[info >>> 8];
			if (withAddend) {
				relocation.addend = u4(data, entry + 8, lsb);
			}
			relocations.relocations[i] = relocation;
		}
	}

	/** The name at that offset of a string table, from the arena. */
	private char[] name(byte[] strings, int offset) {
		// The scan runs to the first NUL byte, and each byte is decoded as one ISO-8859-1 char. A
		// table with no terminating NUL throws IndexOutOfBoundsException, which load reports as a
		// malformed file.
		int end = offset;
		while (strings[end] != 0) {
			end++;
		}
		return arena.getCharArray(new String(strings, offset, end - offset, java.nio.charset.StandardCharsets.ISO_8859_1).toCharArray());
	}
}
