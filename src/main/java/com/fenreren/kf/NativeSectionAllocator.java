/*
 * Allocates section memory through the natives, wrapping each descriptor with its start address in
 * a NativeMemoryBlock and recording it, so that one reclaim call frees every block at once.
 */
package com.fenreren.kf;

import com.fenreren.elflw.allocator.MemoryBlock;
import com.fenreren.elflw.allocator.SectionAllocator;

import java.util.ArrayList;

/**
 * Provides a native implementation of the {@link SectionAllocator} interface. <br>
 */
public class NativeSectionAllocator implements SectionAllocator {

	/**
	 * Memory blocks allocated by the receiver.
	 */
	private ArrayList<NativeMemoryBlock> allocatedBlocks;

	public NativeSectionAllocator() {
		this.allocatedBlocks = new ArrayList<NativeMemoryBlock>();
	}

	@Override
	public MemoryBlock allocate(final int alignment, final int size) {
		final long memoryBlockDescriptor = DynamicLoaderNatives.allocate(alignment, size);
		// A zero descriptor means the native allocation failed; returning null lets the loader
		// report NOT_ENOUGH_MEMORY.
		if (memoryBlockDescriptor == 0) {
			return null;
		}
		final NativeMemoryBlock b = new NativeMemoryBlock(memoryBlockDescriptor,
				DynamicLoaderNatives.getSectionStartAddress(memoryBlockDescriptor), size);
		this.allocatedBlocks.add(b);
		return b;
	}

	@Override
	public void reclaim() {
		for (final NativeMemoryBlock m : this.allocatedBlocks) {
			DynamicLoaderNatives.free(m.memoryBlockDescriptor);
		}
		// Reclaim must be the last call, since the list is dropped afterwards.
		this.allocatedBlocks = null;
	}

}
