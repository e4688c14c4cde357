/*
 * Reads a whole relocatable ELF32 file into memory and builds an ElfRelocatableUnit from its
 * section headers. load checks the identification and type, then makes two passes over the
 * headers. In the first, newSection builds each section by kind, copying allocated PROGBITS
 * contents into blocks from the subclass's allocate. In the second, symbol tables are wired to
 * their string tables and relocation sections to their symbol table and target. Entries stay raw,
 * and loadSymbolTableEntry and loadRelocationEntry decode one at a time using the unit's byte
 * order.
 */
package com.fenreren.elflw.input;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.fenreren.elflw.allocator.MemoryBlock;
import com.fenreren.elflw.nodes.AllocationSection;
import com.fenreren.elflw.nodes.DynamicAllocationSection;
import com.fenreren.elflw.nodes.ElfRelocatableUnit;
import com.fenreren.elflw.nodes.ElfUnit;
import com.fenreren.elflw.nodes.ProgAllocationSection;
import com.fenreren.elflw.nodes.RelocationEntry;
import com.fenreren.elflw.nodes.RelocationSection;
import com.fenreren.elflw.nodes.Section;
import com.fenreren.elflw.nodes.SymbolTableEntry;
import com.fenreren.elflw.nodes.SymbolTableSection;

/**
 * Loads a relocatable ELF32 file, in either byte order: allocated sections with contents are
 * copied into memory blocks, allocated sections without contents are only sized, symbol tables
 * and relocations are kept raw and decoded entry by entry.
 */
public abstract class AbstractElfLoader {

	private static final int SHT_PROGBITS = 1;
	private static final int SHT_SYMTAB = 2;
	private static final int SHT_RELA = 4;
	private static final int SHT_NOBITS = 8;
	private static final int SHT_REL = 9;
	private static final int SHF_ALLOC = 2;
	private static final int ET_REL = 1;
	private static final int SHN_LORESERVE = 0xFF00;

	/**
	 * @return true if the signature starts like an ELF32 file: the magic number, then class 1
	 */
	public static boolean canLoad(byte[] signature) {
		// EI_CLASS at byte 4 is 1 for 32-bit files.
		return signature.length >= 5 && signature[0] == 0x7F && signature[1] == 'E' && signature[2] == 'L'
				&& signature[3] == 'F' && signature[4] == 1;
	}

	/**
	 * @return a block of that size and alignment for an allocated section, or null
	 */
	protected abstract MemoryBlock allocate(int alignment, int size);

	/**
	 * @param signature the first bytes of the file, already read from the stream
	 * @param is the rest of the file
	 * @throws ElfLoaderError if the file is not a relocatable ELF32 file, or a section has no memory
	 */
	public ElfRelocatableUnit load(byte[] signature, InputStream is) throws ElfLoaderError, IOException {
		// The signature was already consumed from the stream, so it is written first to rebuild
		// the whole file.
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		file.write(signature);
		is.transferTo(file);
		byte[] bytes = file.toByteArray();
		// 52 is the ELF32 header size; EI_DATA at byte 5 is 1 for little-endian and 2 for
		// big-endian.
		if (!canLoad(bytes) || bytes.length < 52 || (bytes[5] != 1 && bytes[5] != 2)) {
			throw new ElfLoaderError("not an ELF32 file"); //$NON-NLS-1$
		}
		ElfRelocatableUnit unit = new ElfRelocatableUnit();
		boolean lsb = unit.lsbAndNotMsb = bytes[5] == 1;
		try {
			if (u2(bytes, 16, lsb) != ET_REL) {
				throw new ElfLoaderError("not a relocatable ELF file"); //$NON-NLS-1$
			}
			// e_shoff, e_shentsize and e_shnum sit at offsets 32, 46 and 48 of the ELF32 header.
			int shoff = u4(bytes, 32, lsb);
			int shentsize = u2(bytes, 46, lsb);
			int shnum = u2(bytes, 48, lsb);
			// Index 0 stays null, as ELF reserves it.
			unit.sections = new Section[shnum];
			// the sections, then the links between them
			for (int i = 1; i < shnum; i++) {
				int header = shoff + i * shentsize;
				unit.sections[i] = newSection(bytes, header, lsb);
			}
			// A second pass is needed because a link or info may name a section built later.
			for (int i = 1; i < shnum; i++) {
				int header = shoff + i * shentsize;
				Section section = unit.sections[i];
				int link = u4(bytes, header + 24, lsb);
				if (section instanceof SymbolTableSection) {
					((SymbolTableSection) section).stringTable = contents(bytes, shoff + link * shentsize, lsb);
					unit.symbolTableSection = (SymbolTableSection) section;
				} else if (section instanceof RelocationSection) {
					RelocationSection relocations = (RelocationSection) section;
					// A link that isn't a symbol table throws ClassCastException, which is turned
					// into ElfLoaderError below.
					relocations.symbolTable = (SymbolTableSection) unit.sections[link];
					// sh_info at offset 28 names the patched section; a target that is not
					// allocated leaves targetSection null.
					Section target = unit.sections[u4(bytes, header + 28, lsb)];
					if (target instanceof AllocationSection) {
						relocations.targetSection = (AllocationSection) target;
					}
				}
			}
		} catch (IndexOutOfBoundsException | ClassCastException e) {
			throw new ElfLoaderError("malformed ELF file: " + e); //$NON-NLS-1$
		}
		return unit;
	}

	private Section newSection(byte[] bytes, int header, boolean lsb) throws ElfLoaderError {
		int type = u4(bytes, header + 4, lsb);
		int flags = u4(bytes, header + 8, lsb);
		int size = u4(bytes, header + 20, lsb);
		Section section;
		// Allocated NOBITS sections such as .bss are only sized here; the caller supplies their
		// block.
		if ((flags & SHF_ALLOC) != 0 && type == SHT_NOBITS) {
			section = new DynamicAllocationSection(size);
		} else if ((flags & SHF_ALLOC) != 0 && type == SHT_PROGBITS) {
			int alignment = u4(bytes, header + 32, lsb);
			// An alignment below 1 is rejected like a failed allocation, so allocate never
			// receives it.
			MemoryBlock block = alignment < 1 ? null : allocate(alignment, size);
			if (block == null) {
				throw new ElfLoaderError("cannot allocate a section of " + size + " bytes aligned on " + alignment); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// Copies sh_size bytes from sh_offset into the start of the block.
			block.copyFrom(bytes, u4(bytes, header + 16, lsb), 0, size);
			ProgAllocationSection prog = new ProgAllocationSection();
			prog.memoryBlock = prog.data = block;
			section = prog;
		} else if (type == SHT_SYMTAB) {
			SymbolTableSection symbols = new SymbolTableSection();
			symbols.data = contents(bytes, header, lsb);
			section = symbols;
		} else if (type == SHT_REL || type == SHT_RELA) {
			RelocationSection relocations = new RelocationSection();
			relocations.data = contents(bytes, header, lsb);
			relocations.withAddend = type == SHT_RELA;
			section = relocations;
		} else {
			section = new Section();
		}
		// sh_addralign is kept for every kind of section.
		section.alignment = u4(bytes, header + 32, lsb);
		return section;
	}

	private static byte[] contents(byte[] bytes, int header, boolean lsb) {
		int offset = u4(bytes, header + 16, lsb);
		byte[] contents = new byte[u4(bytes, header + 20, lsb)];
		// An out-of-range sh_offset or sh_size throws IndexOutOfBoundsException here.
		System.arraycopy(bytes, offset, contents, 0, contents.length);
		return contents;
	}

	/**
	 * Decodes the symbol of that index.
	 */
	public static SymbolTableEntry loadSymbolTableEntry(ElfUnit unit, SymbolTableSection symbolTable, int index) {
		byte[] data = symbolTable.data;
		boolean lsb = unit.lsbAndNotMsb;
		int entry = index * SymbolTableSection.ENTRY_SIZE;
		SymbolTableEntry symbol = new SymbolTableEntry();
		int nameStart = u4(data, entry, lsb);
		int nameEnd = nameStart;
		// The name runs from st_name up to the first NUL in the string table.
		while (symbolTable.stringTable[nameEnd] != 0) {
			nameEnd++;
		}
		symbol.name = java.util.Arrays.copyOfRange(symbolTable.stringTable, nameStart, nameEnd);
		symbol.value = u4(data, entry + 4, lsb);
		symbol.size = u4(data, entry + 8, lsb);
		// st_info is at offset 12 and st_shndx at 14; st_other at 13 is not read.
		symbol.info = data[entry + 12] & 0xFF;
		symbol.sectionIndex = u2(data, entry + 14, lsb);
		// Only ordinary indices 1 to 0xFEFF resolve to a section; SHN_UNDEF and reserved values
		// such as SHN_ABS leave targetSection null.
		if (symbol.sectionIndex > 0 && symbol.sectionIndex < SHN_LORESERVE) {
			symbol.targetSection = unit.sections[symbol.sectionIndex];
		}
		return symbol;
	}

	/**
	 * Decodes the relocation of that index and its symbol.
	 */
	public static RelocationEntry loadRelocationEntry(ElfUnit unit, RelocationSection relocations, int index) {
		byte[] data = relocations.data;
		boolean lsb = unit.lsbAndNotMsb;
		int entry = index * relocations.entrySize();
		RelocationEntry relocation = new RelocationEntry();
		relocation.offset = u4(data, entry, lsb);
		// r_info holds the type in the low byte and the symbol index in the upper 24 bits:
		// 0x00000502 is type 2, symbol 5; the >>> below keeps a high index from turning negative.
		int info = u4(data, entry + 4, lsb);
		relocation.info = info & 0xFF;
		if (relocations.withAddend) {
			relocation.addend = u4(data, entry + 8, lsb);
		}
		relocation.symbolEntry = loadSymbolTableEntry(unit, relocations.symbolTable, info >>> 8);
		return relocation;
	}

	public static int u2(byte[] data, int offset, boolean lsb) {
		// Assembles two bytes in the file's order: 0x34 0x12 gives 0x1234 little-endian and 0x3412
		// big-endian.
		return lsb ? (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8
				: (data[offset] & 0xFF) << 8 | (data[offset + 1] & 0xFF);
	}

	public static int u4(byte[] data, int offset, boolean lsb) {
		// Built from two u2 halves; values from 2^31 up come out negative as an int.
		return lsb ? u2(data, offset, lsb) | u2(data, offset + 2, lsb) << 16
				: u2(data, offset, lsb) << 16 | u2(data, offset + 2, lsb);
	}
}
