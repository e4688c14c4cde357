package com.fenreren.elflw.allocator;

/**
 * A block of memory that holds a section of a loaded ELF unit.
 */
public interface MemoryBlock {

	int getSize();

	/** @return the address of the first byte of the block */
	long getAddress();

	/** Copies length bytes of data from offset into the block at destOffset. */
	void copyFrom(byte[] data, int offset, int destOffset, int length);

	/** Copies length bytes of the block from offset into data at destOffset. */
	void copyTo(int offset, byte[] data, int destOffset, int length);

	int readU4(int offset, boolean lsbAndNotMsb);

	void writeU4(int offset, boolean lsbAndNotMsb, int value);
}
