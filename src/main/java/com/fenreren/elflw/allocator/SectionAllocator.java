package com.fenreren.elflw.allocator;

/**
 * Gives the memory blocks of the sections of one ELF unit.
 */
public interface SectionAllocator {

	/** @return a block of that size and alignment, or null when there is not enough memory */
	MemoryBlock allocate(int alignment, int size);

	/** Frees every block given by this allocator. */
	void reclaim();
}
