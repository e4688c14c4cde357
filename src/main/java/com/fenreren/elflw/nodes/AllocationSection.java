package com.fenreren.elflw.nodes;

import com.fenreren.elflw.allocator.MemoryBlock;

/**
 * A section that occupies memory when the unit is loaded (SHF_ALLOC).
 */
public abstract class AllocationSection extends Section {

	/** The block holding the section, once allocated. */
	public MemoryBlock memoryBlock;

	/** The contents of the section: its memory block. */
	public MemoryBlock data;

	public MemoryBlock getMemoryBlock() {
		return memoryBlock;
	}
}
