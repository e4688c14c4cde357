package com.fenreren.kf;

import com.fenreren.elflw.allocator.MemoryBlock;

/**
 * Wraps a native block descriptor. The start address and size are captured once, when the block is
 * created.
 */
public class NativeMemoryBlock implements MemoryBlock {

	/**
	 * This field contains the Native-Side descriptor of this memory block.
	 */
	public long memoryBlockDescriptor;

	/**
	 * This field contains the start address of this memory block.
	 */
	private long sectionStartAddress;

	/**
	 * This field contains the size of this memory block.
	 */
	private int size;

	public NativeMemoryBlock(final long memoryBlockDescriptor, final long sectionStartAddress, final int size) {
		this.memoryBlockDescriptor = memoryBlockDescriptor;
		this.sectionStartAddress = sectionStartAddress;
		this.size = size;
	}

	@Override
	public int getSize() {
		return this.size;
	}

	@Override
	public void copyFrom(final byte[] data, final int offset, final int destOffset, final int length) {
		// A native copy failure is reported as an ArrayIndexOutOfBoundsException, so callers see
		// range errors as bounds errors.
		if (!DynamicLoaderNatives.copyFrom(this.memoryBlockDescriptor, data, offset, destOffset, length)) {
			throw new ArrayIndexOutOfBoundsException();
		}

	}

	@Override
	public void copyTo(final int offset, final byte[] data, final int destOffset, final int length) {
		if (!DynamicLoaderNatives.copyTo(this.memoryBlockDescriptor, offset, data, destOffset, length)) {
			throw new ArrayIndexOutOfBoundsException();
		}
	}

	@Override
	public int readU4(final int offset, final boolean lsbAndNotMsb) {
		return DynamicLoaderNatives.readU4(this.memoryBlockDescriptor, offset, lsbAndNotMsb);
	}

	@Override
	public void writeU4(final int offset, final boolean lsbAndNotMsb, final int value) {
		DynamicLoaderNatives.writeU4(this.memoryBlockDescriptor, offset, lsbAndNotMsb, value);
	}

	/**
	 * @return the memory block start address for the current section.
	 */
	@Override
	public long getAddress() {
		// This returns the address cached at allocation and never queries the native side again.
		return this.sectionStartAddress;
	}

}
