package com.fenreren.elflw.input.soar;

import com.fenreren.elflw.allocator.MemoryBlock;
import com.fenreren.elflw.allocator.SectionAllocator;
import com.fenreren.elflw.input.AbstractElfLoader;

/**
 * Loads the relocatable ELF32 files of features, their sections allocated by a section allocator.
 */
public class ElfLoaderSoar extends AbstractElfLoader {

	private final SectionAllocator sectionAllocator;

	public ElfLoaderSoar(SectionAllocator sectionAllocator) {
		this.sectionAllocator = sectionAllocator;
	}

	@Override
	protected MemoryBlock allocate(int alignment, int size) {
		return sectionAllocator.allocate(alignment, size);
	}
}
