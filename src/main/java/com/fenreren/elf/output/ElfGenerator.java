/*
 * Serializes an ElfFile into ELF32 bytes in the file's byte order. generate first builds the list
 * of sections to write, dropping the input's null and string-table sections and holding a null at
 * index 0. It then generates the symbol table, its string table, the relocation tables and,
 * optionally, a section-name table into identity maps keyed by section. Layout then assigns
 * aligned file offsets, and the header, contents and section headers are written through
 * ElfOutputBuffer. writeSectionHeaders prefers the generated contents, links and infos over the
 * section's own fields, and both setters must be called before generate to take effect.
 */
package com.fenreren.elf.output;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import com.fenreren.elf.GeneratedSectionNames;
import com.fenreren.elf.model.ElfFile;
import com.fenreren.elf.model.Relocation;
import com.fenreren.elf.model.RelocationSection;
import com.fenreren.elf.model.Section;
import com.fenreren.elf.model.Symbol;
import com.fenreren.elf.model.SymbolTableSection;
import com.fenreren.product.ToolErrors;

/**
 * Writes an ELF32 file: the header, the sections and their headers. The symbol table is written
 * with its local symbols first, its string table generated anew, and the relocations with the new
 * symbol indices. With the string section, the section names get a generated section header
 * string table; for streaming, the section headers come before the contents, so that a reader
 * knows every section before its contents reach it.
 */
public class ElfGenerator {

	/**
	 * 52 bytes is the ELF32 file header and 40 bytes one ELF32 section header; both are also
	 * written into the header fields e_ehsize and e_shentsize.
	 */
	private static final int HEADER_SIZE = 52;
	private static final int SECTION_HEADER_SIZE = 40;

	private final ToolErrors errors;
	private boolean generateForStreaming;
	private boolean generateStringSection;

	public ElfGenerator(ToolErrors errors) {
		this.errors = errors;
	}

	public void setGenerateForStreaming(boolean generateForStreaming) {
		this.generateForStreaming = generateForStreaming;
	}

	public void setGenerateStringSection(boolean generateStringSection) {
		this.generateStringSection = generateStringSection;
	}

	public void generate(ElfFile file, ElfOutputBuffer out) {
		boolean lsb = file.lsbAndNotMsb;
		// the sections written: the string tables are generated
		List<Section> sections = new ArrayList<Section>();
		// Index 0 is the null section; index() and the layout and writing loops start at 1, so
		// this placeholder is never dereferenced.
		sections.add(null);
		SymbolTableSection symbolTable = null;
		for (Section section : file.sections) {
			if (section != null && section.type != Section.SHT_NULL && section.type != Section.SHT_STRTAB) {
				sections.add(section);
				// Only the first symbol table found is regenerated, and every relocation section
				// is linked to it.
				if (symbolTable == null && section instanceof SymbolTableSection) {
					symbolTable = (SymbolTableSection) section;
				}
			}
		}
		// Identity maps, since Section and Symbol don't override equals and each must be matched
		// as the very object.
		Map<Section, byte[]> contents = new IdentityHashMap<Section, byte[]>();
		Map<Section, Integer> links = new IdentityHashMap<Section, Integer>();
		Map<Section, Integer> infos = new IdentityHashMap<Section, Integer>();
		Map<Symbol, Integer> symbolIndices = new IdentityHashMap<Symbol, Integer>();
		if (symbolTable != null) {
			Section strings = section(GeneratedSectionNames.SYMBOL_STRING_TABLE, Section.SHT_STRTAB);
			sections.add(strings);
			StringTable names = new StringTable();
			List<Symbol> ordered = new ArrayList<Symbol>();
			for (Symbol symbol : symbolTable.symbols) {
				// Locals go first, as ELF requires; the first symbol, the null one, is local and
				// so keeps index 0, and firstGlobal becomes sh_info, so 5 locals give sh_info 5.
				if (symbol.isLocal()) {
					ordered.add(symbol);
				}
			}
			int firstGlobal = ordered.size();
			for (Symbol symbol : symbolTable.symbols) {
				if (!symbol.isLocal()) {
					ordered.add(symbol);
				}
			}
			// Each ELF32 symbol entry is 16 bytes: name, value and size as u4, info and other as
			// u1, shndx as u2; the capacity is only a starting size.
			ElfOutputBuffer table = new ElfOutputBuffer(lsb, ordered.size() * 16);
			for (Symbol symbol : ordered) {
				// The index is the position in ordered, recorded for the relocation pass below.
				symbolIndices.put(symbol, symbolIndices.size());
				table.u4(names.offset(symbol.name));
				table.u4(symbol.value);
				table.u4(symbol.size);
				table.u1(symbol.info);
				table.u1(symbol.other);
				// A symbol without a section writes its raw shndx (undefined, absolute, common);
				// otherwise the index of its section in the written list.
				table.u2(symbol.section == null ? symbol.shndx : index(sections, symbol.section, "symbol " + new String(symbol.name))); //$NON-NLS-1$
			}
			contents.put(symbolTable, bytes(table));
			contents.put(strings, names.bytes());
			links.put(symbolTable, sections.indexOf(strings));
			infos.put(symbolTable, firstGlobal);
		}
		for (Section section : sections) {
			if (section instanceof RelocationSection) {
				RelocationSection relocations = (RelocationSection) section;
				boolean withAddend = relocations.type == Section.SHT_RELA;
				ElfOutputBuffer table = new ElfOutputBuffer(lsb, relocations.relocations.length * 12);
				for (Relocation relocation : relocations.relocations) {
					// A symbol missing from the written table, such as one dropped by an action,
					// is reported and written as index 0 so output can still be produced.
					Integer symbol = symbolIndices.get(relocation.symbol);
					if (symbol == null) {
						errors.add(String.format("A relocation of %s at 0x%x refers to a removed symbol", //$NON-NLS-1$
								new String(relocations.name), relocation.offset));
						symbol = 0;
					}
					table.u4(relocation.offset);
					// r_info packs the symbol index above the 8-bit type: symbol 3 with type 2
					// gives 0x302.
					table.u4(symbol << 8 | relocation.type);
					if (withAddend) {
						table.u4(relocation.addend);
					}
				}
				contents.put(relocations, bytes(table));
				// sh_link of a relocation section is the symbol table's index and sh_info the
				// patched section's index.
				links.put(relocations, symbolTable == null ? 0 : sections.indexOf(symbolTable));
				infos.put(relocations, relocations.target == null ? 0 : index(sections, relocations.target, new String(relocations.name)));
			}
		}
		StringTable sectionNames = new StringTable();
		Section sectionNamesSection = null;
		// The section-name table is added last, so its own name is included and e_shstrndx is
		// count - 1.
		if (generateStringSection) {
			sectionNamesSection = section(GeneratedSectionNames.SECTION_STRING_TABLE, Section.SHT_STRTAB);
			sections.add(sectionNamesSection);
			for (Section section : sections) {
				if (section != null) {
					sectionNames.offset(section.name);
				}
			}
			contents.put(sectionNamesSection, sectionNames.bytes());
		}

		// layout
		int count = sections.size();
		int[] offsets = new int[count];
		// When streaming, the section header table sits right after the file header, so contents
		// start after count headers: 5 sections start at 52 + 200 = 252.
		int position = HEADER_SIZE + (generateForStreaming ? count * SECTION_HEADER_SIZE : 0);
		for (int i = 1; i < count; i++) {
			Section section = sections.get(i);
			int alignment = Math.max(1, section.addralign);
			// Rounds up to the alignment: position 70 with alignment 4 gives 72; an alignment of 0
			// counts as 1.
			position = (position + alignment - 1) / alignment * alignment;
			offsets[i] = position;
			// SHT_NOBITS gets an offset but takes no file space.
			if (section.type != Section.SHT_NOBITS) {
				position += content(section, contents).length;
			}
		}
		// Otherwise the headers follow the contents, rounded up to a multiple of 4: 217 becomes
		// 220.
		int sectionHeaders = generateForStreaming ? HEADER_SIZE : (position + 3) & ~3;

		out.bytes(file.ident);
		out.u2(file.type);
		out.u2(file.machine);
		out.u4(file.version);
		out.u4(file.entry);
		// e_phoff is 0 because there are no program headers, matching the zero e_phentsize and
		// e_phnum below.
		out.u4(0);
		out.u4(sectionHeaders);
		out.u4(file.flags);
		out.u2(HEADER_SIZE);
		out.u2(0);
		out.u2(0);
		out.u2(SECTION_HEADER_SIZE);
		out.u2(count);
		out.u2(sectionNamesSection == null ? 0 : count - 1);
		if (generateForStreaming) {
			writeSectionHeaders(out, sections, offsets, contents, links, infos, sectionNames);
		}
		for (int i = 1; i < count; i++) {
			Section section = sections.get(i);
			if (section.type != Section.SHT_NOBITS) {
				// Fills the gap left by alignment with zeros up to the offset chosen in layout.
				out.padTo(offsets[i]);
				out.bytes(content(section, contents));
			}
		}
		if (!generateForStreaming) {
			out.padTo(sectionHeaders);
			writeSectionHeaders(out, sections, offsets, contents, links, infos, sectionNames);
		}
	}

	private void writeSectionHeaders(ElfOutputBuffer out, List<Section> sections, int[] offsets, Map<Section, byte[]> contents,
			Map<Section, Integer> links, Map<Section, Integer> infos, StringTable sectionNames) {
		// The null section header: 10 zero words, 40 bytes.
		for (int i = 0; i < 10; i++) {
			out.u4(0);
		}
		for (int i = 1; i < sections.size(); i++) {
			Section section = sections.get(i);
			// Every name was added when the table was built, so this only looks offsets up.
			out.u4(generateStringSection ? sectionNames.offset(section.name) : 0);
			out.u4(section.type);
			out.u4(section.flags);
			out.u4(section.addr);
			out.u4(offsets[i]);
			out.u4(section.type == Section.SHT_NOBITS ? section.size : content(section, contents).length);
			Integer link = links.get(section);
			out.u4(link != null ? link : section.link == null ? 0 : index(sections, section.link, new String(section.name)));
			Integer info = infos.get(section);
			out.u4(info != null ? info : section.info);
			out.u4(section.addralign);
			// Entry sizes of the generated tables are fixed: 16 per symbol, 8 per SHT_REL entry,
			// 12 per SHT_RELA entry.
			out.u4(section.type == Section.SHT_SYMTAB ? 16 : section.type == Section.SHT_REL ? 8 : section.type == Section.SHT_RELA ? 12 : section.entsize);
		}
	}

	/**
	 * Searches by identity from index 1; a section that is not written is reported with the
	 * caller's description and yields index 0.
	 */
	private int index(List<Section> sections, Section section, String user) {
		for (int i = 1; i < sections.size(); i++) {
			if (sections.get(i) == section) {
				return i;
			}
		}
		errors.add(String.format("%s refers to a removed section %s", user, new String(section.name))); //$NON-NLS-1$
		return 0;
	}

	private static Section section(char[] name, int type) {
		Section section = new Section();
		section.name = name;
		section.type = type;
		section.addralign = 1;
		return section;
	}

	private static byte[] content(Section section, Map<Section, byte[]> contents) {
		byte[] generated = contents.get(section);
		return generated != null ? generated : section.data;
	}

	private static byte[] bytes(ElfOutputBuffer buffer) {
		// Trims the buffer's spare capacity down to the bytes written.
		return java.util.Arrays.copyOf(buffer.bytes, buffer.relativeAddressNextByte());
	}

	/** A string table built as names are added, each once; the empty name is at 0. */
	private static class StringTable {
		private final Map<String, Integer> offsets = new HashMap<String, Integer>();
		private final java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();

		StringTable() {
			bytes.write(0);
			offsets.put("", 0); //$NON-NLS-1$
		}

		/**
		 * Adds a name once, NUL-terminated, at the table's current end: in a table holding only
		 * the initial 0, "foo" gets 1 and "bar" then 5, and a repeated name returns its first
		 * offset; ISO-8859-1 writes one byte per char.
		 */
		int offset(char[] name) {
			String key = new String(name);
			Integer offset = offsets.get(key);
			if (offset == null) {
				offset = bytes.size();
				bytes.writeBytes(key.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
				bytes.write(0);
				offsets.put(key, offset);
			}
			return offset;
		}

		byte[] bytes() {
			return bytes.toByteArray();
		}
	}
}
