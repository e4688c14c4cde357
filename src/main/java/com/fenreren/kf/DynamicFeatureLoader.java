package com.fenreren.kf;

import com.fenreren.elflw.allocator.MemoryBlock;
import com.fenreren.elflw.allocator.SectionAllocator;
import com.fenreren.elflw.input.AbstractElfLoader;
import com.fenreren.elflw.input.ElfLoaderError;
import com.fenreren.elflw.input.soar.ElfLoaderSoar;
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

import ej.bon.Constants;
import ej.kf.AlreadyLoadedFeatureException;
import ej.kf.Feature;
import ej.kf.IncompatibleFeatureException;
import ej.kf.InvalidFormatException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * A {@link IFeatureLoader features loader} working for dynamic features.
 */
public class DynamicFeatureLoader implements IFeatureLoader {

	/**
	 * Error type in invalid format exceptions. Indicates that a required symbol has not been found.
	 */
	static public final int UNKNOWN_SYMBOL = 50;
	/**
	 * Error type in invalid format exceptions. Indicates that a symbol is undefined.
	 */
	static public final int UNDEFINED_SYMBOL = 51;

	static public final int RELOCATION_ERROR1 = 52;
	static public final int RELOCATION_ERROR2 = 53;
	static public final int UNEXPECTED_LOADFEATURE_ERROR = 54;

	static public final int INVALID_ALIGNMENT = 55;
	static public final int UNEXPECTED_COPY_ERROR = 56;
	static public final int NOT_ENOUGH_MEMORY = 57;
	static public final int TOO_MANY_DYNAMIC_FEATURES = 58;

	private static final String CONSTANT_PREFIX = "com.microej.runtime.kf.link."; //$NON-NLS-1$
	private static final String DEBUG_CONSTANT = CONSTANT_PREFIX + "debug.enabled"; //$NON-NLS-1$
	private static final String RELOC_IN_JAVA_CONSTANT = CONSTANT_PREFIX + "relocations.java.enabled"; //$NON-NLS-1$
	private static final String RELOC_CHUNK_CONSTANT = CONSTANT_PREFIX + "chunk.relocations.nb"; //$NON-NLS-1$

	private static final String ARCH_SYMBOL_PREFIX_CONSTANT = CONSTANT_PREFIX + "symbol.prefix"; //$NON-NLS-1$

	private static final byte[] TYPES_HEADER_SYMBOL;
	private static final byte[] FEATURES_START_SYMBOL;
	private static final byte[] SOAR_SIGNATURE_SYMBOL;
	private static final byte[] KERNEL_SIGNATURE_SYMBOL;

	private ElfRelocatableUnit currentUnit;
	private int typeHeaderAddress;

	/**
	 * Store an SectionAllocator for some loaded feature.
	 */
	private final HashMap<Feature, SectionAllocator> featureAllocationData;

	static {
		// The architecture prefix is prepended to every looked-up symbol name, so names only match
		// when it agrees with the feature's symbol table.
		final String symbolPrefix = Constants.getString(ARCH_SYMBOL_PREFIX_CONSTANT);
		TYPES_HEADER_SYMBOL = (symbolPrefix + "_java_header_types_start").getBytes(); //$NON-NLS-1$
		FEATURES_START_SYMBOL = (symbolPrefix + "_java_features_start").getBytes(); //$NON-NLS-1$
		SOAR_SIGNATURE_SYMBOL = (symbolPrefix + "_java_signature_start").getBytes(); //$NON-NLS-1$
		KERNEL_SIGNATURE_SYMBOL = (symbolPrefix + "_java_kernel_signature_start").getBytes(); //$NON-NLS-1$
	}

	public DynamicFeatureLoader() {
		featureAllocationData = new HashMap<Feature, SectionAllocator>();
	}

	@Override
	public boolean canLoad(final byte[] signature) {
		return AbstractElfLoader.canLoad(signature);
	}

	@Override
	public Feature load(final IKernelFeatureLoader kernelLoader, final byte[] signature, final InputStream is)
			throws IOException, InvalidFormatException, IncompatibleFeatureException, AlreadyLoadedFeatureException {
		// Check if the K can load dynamic features
		if (!kernelLoader.canLoadDynamicFeature()) {
			// If not, throw an Exception
			throw new InvalidFormatException(TOO_MANY_DYNAMIC_FEATURES);
		}

		final SectionAllocator sectionAllocator = new NativeSectionAllocator();
		// The value -1 marks a failed load. The finally block relies on it to free the blocks, so
		// it must stay -1 until loadFeatureByIndex returns.
		long featureSectionDescriptor = -1;

		try {
			try {
				this.currentUnit = new ElfLoaderSoar(sectionAllocator).load(signature, is);
			} catch (final ElfLoaderError e) {
				throw new InvalidFormatException(2, e.getMessage());
			}

			final ElfRelocatableUnit unit = this.currentUnit;

			final SymbolTableEntry signatureEntry = getSymbolEntry(SOAR_SIGNATURE_SYMBOL);
			final SymbolTableEntry expectedKernelSignatureEntry = getSymbolEntry(KERNEL_SIGNATURE_SYMBOL);

			// The kernel compares the feature's expected kernel signature and its own signature
			// before any relocation is applied.
			kernelLoader.checkLoadedFeature(extractTargetBytes(expectedKernelSignatureEntry),
					extractTargetBytes(signatureEntry), unit.lsbAndNotMsb);

			final Section[] sections = unit.sections;

			int i = sections.length;
			while (--i >= 0) {
				final Section section = sections[i];

				if (section instanceof DynamicAllocationSection) {
					final DynamicAllocationSection allocationsection = (DynamicAllocationSection) section;
					final int alignment = section.alignment;

					// An alignment of zero or below is rejected, and the value goes into the error
					// message.
					if (alignment < 1) {
						throw new InvalidFormatException(INVALID_ALIGNMENT, String.valueOf(alignment));
					}

					// A null block means the native allocation failed. Blocks already allocated
					// are freed by the finally block.
					final MemoryBlock block = sectionAllocator.allocate(alignment, allocationsection.memSize());
					if (block == null) {
						throw new InvalidFormatException(NOT_ENOUGH_MEMORY);
					}
					allocationsection.memoryBlock = block;
				}
			}

			// This must run after every dynamic section has its block, because a non-absolute
			// symbol address is taken from its section's block start.
			this.typeHeaderAddress = getSymbolAddress(TYPES_HEADER_SYMBOL);

			if (Constants.getBoolean(DEBUG_CONSTANT)) {
				if (Constants.getBoolean(RELOC_IN_JAVA_CONSTANT)) {
					System.out.println("Apply relocations in Java"); //$NON-NLS-1$
				} else {
					System.out.println("Apply relocations in Native"); //$NON-NLS-1$
				}
			}

			// resolve the start address of each section to compute the symbol addresses.
			long[] sectionsStartAddresses = null;
			// The native path gets one start address per section index. Entries for sections that
			// are not allocation sections stay 0.
			if (!Constants.getBoolean(RELOC_IN_JAVA_CONSTANT)) {
				sectionsStartAddresses = new long[sections.length];
				i = sections.length;
				while (--i >= 0) {
					final Section section = sections[i];
					if (section instanceof AllocationSection) {
						sectionsStartAddresses[i] = ((AllocationSection) section).getMemoryBlock().getAddress();
					}
				}
			}

			i = sections.length;
			while (--i >= 0) {
				final Section section = sections[i];

				if ((section instanceof RelocationSection)) {
					final RelocationSection rs = (RelocationSection) section;

					final Section targetSection = rs.targetSection;
					// Relocations are applied only when the target section is an allocation
					// section. All others are skipped.
					if (targetSection instanceof AllocationSection) {
						if (Constants.getBoolean(RELOC_IN_JAVA_CONSTANT)) {
							applyRelocationsInJava(rs);
						} else {
							applyRelocationsNative(rs, sectionsStartAddresses);
						}
					}
				}
			}

			if (Constants.getBoolean(DEBUG_CONSTANT)) {
				dumpResolvedSymbols(unit);
			}

			final int featuresHeaderStart = getSymbolAddress(FEATURES_START_SYMBOL);
			featureSectionDescriptor = kernelLoader.loadFeatureByIndex(featuresHeaderStart, 0);

		} finally {
			// Any exception, or a -1 result, frees every block this allocator handed out. On
			// success the allocator is kept per feature until unload.
			if (featureSectionDescriptor == -1) {
				// Loading has failed for any reason, so reclaim every memory blocks allocated on behalf of the dynamic
				// feature being loaded.
				sectionAllocator.reclaim();
			}

			// The unit is kept in a field only while loading, because the symbol lookups read it.
			this.currentUnit = null;
		}

		if (featureSectionDescriptor != -1) {
			final Feature f = new Feature(this, featureSectionDescriptor);
			this.featureAllocationData.put(f, sectionAllocator);
			return f;
		}

		// This is reached only when loadFeatureByIndex returned -1, so the message is always "-1".
		throw new InvalidFormatException(UNEXPECTED_LOADFEATURE_ERROR, String.valueOf(featureSectionDescriptor));
	}

	/*
	 * This method is for use in debug mode only. It is used in particular to dump the resolved symbol addresses,
	 * allowing the link to be checked.
	 */
	private void dumpResolvedSymbols(final ElfRelocatableUnit unit) throws InvalidFormatException {
		final SymbolTableSection stSection = unit.symbolTableSection;
		int i = stSection.nbEntries();
		// the index 0 is ignored.
		while (--i > 0) {
			final SymbolTableEntry symbolEntry = AbstractElfLoader.loadSymbolTableEntry(unit, stSection, i);
			// Scanning from the last entry, the first local symbol ends the dump, because ELF
			// places local symbols before global ones.
			if (symbolEntry.isLocal()) {
				// the remaining entries are local symbols.
				break;
			}

			if (symbolEntry.targetSection != null) {
				// dump resolved symbols
				final int address = getSymbolAddress(symbolEntry);
				System.out.println(new String(symbolEntry.name) + " = " + address + //$NON-NLS-1$
						" / " + toHexString(address)); //$NON-NLS-1$
			}
		}
	}

	/**
	 * This copies size bytes starting at the symbol value out of its section. The section must be
	 * a ProgAllocationSection.
	 */
	private byte[] extractTargetBytes(final SymbolTableEntry s) {
		final byte[] targetBytes = new byte[s.size];
		((ProgAllocationSection) s.targetSection).data.copyTo(s.value, targetBytes, 0, s.size);
		return targetBytes;
	}

	private String toHexString(final int address) {
		final StringBuffer sb = new StringBuffer();
		sb.append("0x"); //$NON-NLS-1$
		final String str = Integer.toHexString(address);
		int length = str.length();
		// This pads to 8 hex digits. Example: 0x1F00 prints as "0x00001f00".
		int i = 8 - length;
		while (--i >= 0) {
			sb.append('0');
		}
		sb.append(str);
		return sb.toString();
	}

	private void applyRelocationsNative(final RelocationSection rs, final long[] sectionStartAddresses)
			throws InvalidFormatException {

		final MemoryBlock data = rs.targetSection.data;
		final long memoryBlockDescriptor = ((NativeMemoryBlock) data).memoryBlockDescriptor;

		final byte[] section = rs.data;
		final boolean withAddend = rs.withAddend;
		final int entrySize = rs.entrySize();
		final byte[] symbolTable = rs.symbolTable.data;
		final int nbEntries = rs.nbEntries();

		final int chunkNumber = Constants.getInt(RELOC_CHUNK_CONSTANT);

		if (Constants.getBoolean(DEBUG_CONSTANT)) {

			final int nbChunks = nbEntries / chunkNumber;
			final int remainingEntries = nbEntries % chunkNumber;

			System.out.println("Relocations chunk " + chunkNumber + //$NON-NLS-1$
					" nb_chunks " + nbChunks + //$NON-NLS-1$
					" remaining " + remainingEntries); //$NON-NLS-1$
		}

		// Process relocations by chunks to allow the other tasks to be executed.
		int startIndex = 0;
		// Relocations are applied in chunks of the configured size, which is expected to be
		// positive, with a yield before every chunk but the first. Example: 250 entries in chunks
		// of 100 give [0,100[, [100,200[, [200,250[ with two yields.
		while (true) {

			if (startIndex != 0) {
				Thread.yield();
			}

			final int endIndex = Math.min(startIndex + chunkNumber, nbEntries);

			// Check if next chunk is empty.
			if (startIndex >= endIndex) {
				break;
			}

			if (Constants.getBoolean(DEBUG_CONSTANT)) {
				System.out.println("Apply relocations [" + startIndex + "," + endIndex + "[");
			}

			final int res = DynamicLoaderNatives.applyRelocations(memoryBlockDescriptor, section, startIndex, endIndex,
					withAddend, entrySize, this.typeHeaderAddress, symbolTable, sectionStartAddresses);
			switch (res) {
			case 0:
				break;
			// A native result of -1 raises an AssertionError. Any other nonzero value becomes the
			// error type of the exception.
			case -1:
				throw new AssertionError();
			default:
				throw new InvalidFormatException(res);
			}

			startIndex = endIndex;
		}
	}

	private void applyRelocationsInJava(final RelocationSection rs) throws InvalidFormatException {
		final ElfUnit unit = this.currentUnit;

		final int nbEntries = rs.nbEntries();
		final MemoryBlock data = rs.targetSection.data;
		final boolean lsbAndNotMsb = unit.lsbAndNotMsb;

		for (int i = -1; ++i < nbEntries;) {
			final RelocationEntry entry = AbstractElfLoader.loadRelocationEntry(unit, rs, i);

			final int addend;

			// Without an explicit addend, the addend is the 32-bit word already stored at the
			// relocation offset.
			if (!rs.withAddend) {
				addend = data.readU4(entry.offset, lsbAndNotMsb);
			} else {
				addend = entry.addend;
			}
			// The info field holds the relocation type, the low byte of r_info; the loader takes the
			// symbol from the rest. Only 0, 1 and 3 are handled, and any other value raises an
			// AssertionError.
			final int relocType = entry.info;

			switch (relocType) {
			case 0:
				// no relocation
				continue;
			case 1:
				// absolute address: symbol + addend
				data.writeU4(entry.offset, lsbAndNotMsb, symPlusAddend(entry, addend));
				break;
			case 3:
				// address relative to the types header, merged with the addend bits
				final int relativeAddr = symPlusTypeHeaderSymb(entry);
				// Type 3 stores an offset from the types header merged with the addend bits. Every
				// bit of the offset must already be set in the target word, and the addend must
				// share no bit with it. Example: word 0xFF, offset 0x40, addend 0x03 gives 0x43.
				if (relativeAddr != (relativeAddr & data.readU4(entry.offset, lsbAndNotMsb))) {
					throw new InvalidFormatException(RELOCATION_ERROR1);
				}
				if ((relativeAddr & addend) != 0) {
					throw new InvalidFormatException(RELOCATION_ERROR2);
				}
				final int value = relativeAddr | addend;
				data.writeU4(entry.offset, lsbAndNotMsb, value);
				break;
			default:
				throw new AssertionError();
			}
		}
	}

	/**
	 * Reads the u4 value with the specified endianess, at the specified position in the specified buffer.
	 *
	 * @param data
	 *            the data buffer.
	 * @param ptr
	 *            the position of the u4 value in the input buffer.
	 * @param lsbAndNotMsb
	 *            true for Little-Endian, false for Big-Endian.
	 * @return the loaded u4 value.
	 */
	public static int u4(final byte[] data, final int ptr, final boolean lsbAndNotMsb) {
		int p = ptr;
		if (lsbAndNotMsb) {
			// Example: bytes 01 02 03 04 read as 0x04030201 in little-endian and as 0x01020304 in
			// big-endian.
			return (data[p++] & 0xFF) | ((data[p++] & 0xFF) << 8) | ((data[p++] & 0xFF) << 16)
					| ((data[p] & 0xFF) << 24);
		} else {
			return ((data[p++] & 0xFF) << 24) | ((data[p++] & 0xFF) << 16) | ((data[p++] & 0xFF) << 8)
					| (data[p] & 0xFF);
		}
	}

	private int symPlusTypeHeaderSymb(final RelocationEntry entry) throws InvalidFormatException {
		return getSymbolAddress(entry.symbolEntry) - this.typeHeaderAddress;
	}

	private SymbolTableEntry getSymbolEntry(final byte[] symbolName) throws InvalidFormatException {

		final ElfUnit unit = this.currentUnit;
		final SymbolTableSection stSection = unit.symbolTableSection;
		int i = stSection.nbEntries();

		// The search runs from the last entry down to index 1, so the highest-indexed match wins
		// and entry 0 is never checked.
		while (--i > 0) {
			final SymbolTableEntry entry = AbstractElfLoader.loadSymbolTableEntry(unit, stSection, i);
			if (equals(entry.name, symbolName)) {
				return entry;
			}
		}
		throw new InvalidFormatException(UNKNOWN_SYMBOL, new String(symbolName));
	}

	private int getSymbolAddress(final byte[] symbolName) throws InvalidFormatException {
		return getSymbolAddress(getSymbolEntry(symbolName));
	}

	private int symPlusAddend(final RelocationEntry entry, final int addend) throws InvalidFormatException {

		return getSymbolAddress(entry.symbolEntry) + addend;
	}

	/**
	 * Get the address of a symbol.
	 *
	 * @param symbolEntry
	 *            the symbol table entry.
	 * @return the symbol address.
	 * @throws InvalidFormatException
	 *             if the symbol is undefined.
	 */
	private int getSymbolAddress(final SymbolTableEntry symbolEntry) throws InvalidFormatException {

		if (symbolEntry.isUndefined()) {
			throw new InvalidFormatException(UNDEFINED_SYMBOL, new String(symbolEntry.name));
		}

		// An absolute symbol's value is already its address and needs no section base.
		if (symbolEntry.isAbsolute()) {
			return symbolEntry.value;
		}
		final Section section = symbolEntry.targetSection;
		// Addresses are treated as 32-bit: the block address is cast to int before the symbol
		// value is added.
		return (int) ((AllocationSection) section).getMemoryBlock().getAddress() + symbolEntry.value;
	}

	/**
	 * @param a1
	 *            the first byte array.
	 * @param a2
	 *            the second byte array.
	 * @return true if the specified byte arrays are equals.
	 */
	public static boolean equals(final byte[] a1, final byte[] a2) {
		if (a1.length != a2.length) {
			return false;
		}
		int i = a1.length;
		while (--i >= 0) {
			if (a1[i] != a2[i]) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean unload(final Feature f) {
		// Delegates to the native unlink() method to unlink the original feature data, but does not reclaim the memory.
		final boolean result = DynamicLoaderNatives.unlink(f);
		if (!result) {
			throw new AssertionError();
		}

		// reclaim all memory blocks allocated on behalf of the given feature.
		final SectionAllocator sa = this.featureAllocationData.remove(f);
		sa.reclaim();
		return true;
	}

}
