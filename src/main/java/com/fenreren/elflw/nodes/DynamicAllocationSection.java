package com.fenreren.elflw.nodes;

/**
 * An allocated section without contents (SHT_NOBITS), such as .bss: its memory block is given by
 * the caller of the loader.
 */
public class DynamicAllocationSection extends AllocationSection {

	private final int memSize;

	public DynamicAllocationSection(int memSize) {
		this.memSize = memSize;
	}

	/** @return the size of the memory the section needs */
	public int memSize() {
		return memSize;
	}
}
