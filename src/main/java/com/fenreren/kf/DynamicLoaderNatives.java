package com.fenreren.kf;

import ej.kf.Feature;

/**
 * Natives of the dynamic feature loader.
 */
public class DynamicLoaderNatives {

	/**
	 * Allocates a memory block with the specified alignment and the specified size.
	 *
	 * @param alignment
	 *            the alignment constraint.
	 * @param size
	 *            the requested size.
	 * @return a memory block identifier or 0 if error.
	 */
	public static native long allocate(int alignment, int size);

	/**
	 * @param memoryBlockDescriptor
	 *            the memory block identifier.
	 * @return the start address of a section given the descriptor identifying its memory block.
	 */
	public static native long getSectionStartAddress(long memoryBlockDescriptor);

	/**
	 * Copy the specified data in the specified memory block.
	 *
	 * @param memoryBlockDescriptor
	 *            the memory block identifier.
	 * @param data
	 *            the byte array.
	 * @return true for success, false otherwise.
	 */
	public static native boolean copy(long memoryBlockDescriptor, byte[] data);

	/**
	 * Copy the specified data range in the specified memory block.
	 *
	 * @param memoryBlockDescriptor
	 *            the memory block identifier.
	 * @param data
	 *            the byte array.
	 * @param offset
	 *            the copy offset in the array.
	 * @param destOffset
	 *            the destination offset in the block.
	 * @param length
	 *            the copy length.
	 * @return true for success, false otherwise.
	 */
	public static native boolean copyFrom(long memoryBlockDescriptor, byte[] data, int offset, int destOffset,
			int length);

	/**
	 * Copy the specified memory block data range in the specified byte array.
	 *
	 * @param memoryBlockDescriptor
	 *            the memory block identifier.
	 * @param offset
	 *            the offset of the memory block.
	 * @param data
	 *            the byte array.
	 * @param destOffset
	 *            the offset in the destination byte array.
	 * @param length
	 *            the data length.
	 * @return true for success, false otherwise.
	 */
	public static native boolean copyTo(long memoryBlockDescriptor, int offset, byte[] data, int destOffset,
			int length);

	/**
	 * Deallocates the specified Memory Block.
	 *
	 * @param memoryBlockDescriptor
	 *            the memory block identifier.
	 */
	public static native void free(long memoryBlockDescriptor);

	/**
	 * @param memoryBlockDescriptor
	 *            the memory block identifier.
	 * @param offset
	 *            the offset in the memory block.
	 * @param lsbAndNotMsb
	 *            true for Little-Endian, false for Big-Endian.
	 * @return one U4 value of the section identified by memoryBlockDescriptor starting at offset 'offset' using
	 *         'lsbAndNotMsb' endianness
	 */
	@Deprecated
	public static native int readU4(long memoryBlockDescriptor, int offset, boolean lsbAndNotMsb);

	/**
	 * Writes one U4 value in the section identified by memoryBlockDescriptor starting at offset 'offset' using
	 * 'lsbAndNotMsb' endianness.
	 *
	 * @param memoryBlockDescriptor
	 *            the memory block identifier.
	 * @param offset
	 *            the offset in the memory block.
	 * @param lsbAndNotMsb
	 *            true for Little-Endian, false for Big-Endian.
	 * @param u4value
	 *            the value to write.
	 */
	@Deprecated
	public static native void writeU4(long memoryBlockDescriptor, int offset, boolean lsbAndNotMsb, int u4value);

	/**
	 * Unlinks the specified feature.
	 *
	 * @param feature
	 *            a dynamic feature.
	 * @return true for success, false otherwise.
	 */
	public static native boolean unlink(Feature feature);

	/**
	 * Fast implementation to apply a range of relocations in native.
	 *
	 * @param memoryBlockDescriptor
	 *            a section data memory block.
	 * @param relocationSectionData
	 *            the encoded relocation section data.
	 * @param startIndex
	 *            the index of the first relocation to apply.
	 * @param endIndex
	 *            the index following the last relocation to apply.
	 * @param withAddend
	 *            true if relocations have addend
	 * @param entrySize
	 *            the size of one relocation entry, in bytes.
	 * @param typeHeaderAddress
	 *            the address of the feature headers.
	 * @param symbolTableData
	 *            the encoded symbol table section data.
	 * @param sectionsStartAddresses
	 *            the start address of each section.
	 *
	 * @return 0 if ok, an error code otherwise.
	 */
	public static native int applyRelocations(long memoryBlockDescriptor, byte[] relocationSectionData,
			int startIndex, int endIndex, boolean withAddend, int entrySize, int typeHeaderAddress,
			byte[] symbolTableData, long[] sectionsStartAddresses);

}
