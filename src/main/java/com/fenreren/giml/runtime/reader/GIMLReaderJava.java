/*
 * Reads a GIML binary held in a Memory buffer opened from a path, decoding big-endian integers and
 * varints from the current memory position. initialize reads the header through the superclass and
 * then loads the object map. The object map is an identifier-to-address table that seek uses to
 * jump to an object's data before the read methods are called.
 */
package com.fenreren.giml.runtime.reader;

import com.fenreren.memory.Memory;
import com.fenreren.memory.MemoryHelper;
import com.fenreren.memory.StringDecoder;

import ej.nls.NLS;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Java implementation of {@link GIMLReader} using {@link MemoryHelper}.
 */
public class GIMLReaderJava extends AbstractGIMLReader {

	private static final int TRUE = 1;

	/**
	 * Bytes taken by the header: an 8-byte binary id and two 2-byte offsets.
	 */
	private final static int HEADER_SIZE = 12;

	/**
	 * Filled once by readObjectMap and only read afterwards by seek.
	 */
	private final Map<Integer, Integer> objectMap;

	private final Memory memory;


	public GIMLReaderJava(String gimlBinaryPath) throws IOException {
		this.memory = MemoryHelper.newMemory(gimlBinaryPath);
		objectMap = new HashMap<>();
	}

	@Override
	public void initialize(NLS nls) {
		super.initialize(nls);
		// Must follow super.initialize, because object addresses are computed from dataPtr, which
		// is set while reading the header.
		readObjectMap();
	}

	/**
	 * After the header come a bucket count and a table of 2-byte bucket entries, which is skipped.
	 * Then each bucket has a one-byte entry count followed by that many pairs of a 24-bit
	 * identifier and a 24-bit data offset. A repeated identifier keeps the last address read.
	 */
	private void readObjectMap() {
		// start at HEADER_SIZE
		memory.seek(HEADER_SIZE);

		// read number of object map buckets
		int nbBuckets = readUInt16();

		// skip the bucket table
		// -> buckets size: nbBuckets * 2
		memory.skip(nbBuckets * 2);

		// for each bucket: read all entries
		for (int bucketIndex = 0; bucketIndex < nbBuckets; bucketIndex++) {
			int nbEntries = memory.readUnsignedByte();
			for (int entryIndex = 0; entryIndex < nbEntries; entryIndex++) {
				// read object identifier
				int objectIdentifier = readUInt24();
				// read object offset
				int objectOffset = readUInt24();
				// compute object address (offset is relative to data pointer)
				int objectAddr = objectOffset + dataPtr;
				// put entry in map buffer
				this.objectMap.put(objectIdentifier, objectAddr);
			}
		}
	}

	@Override
	public int readVarSInt() {
		int chunck = memory.readSignedByte();
		int res = chunck >> 1;
		while ((chunck & 1) != 0) {
			chunck = memory.readUnsignedByte();
			res = (res << 7) | (chunck >> 1);
		}
		return res;
	}

	@Override
	public int readVarUInt() {
		// Same layout read unsigned: bytes 0x03 then 0x04 give 1 and continue, then (1 << 7) | 2 =
		// 130.
		int chunck = memory.readUnsignedByte();
		int res = chunck >> 1;
		while ((chunck & 1) != 0) {
			chunck = memory.readUnsignedByte();
			res = (res << 7) | (chunck >> 1);
		}
		return res;
	}

	@Override
	public long readVarLong() {
		int chunck = memory.readSignedByte();
		long res = chunck >> 1;
		while ((chunck & 1) != 0) {
			chunck = memory.readUnsignedByte();
			res = (res << 7) | (chunck >> 1);
		}
		return res;
	}

	@Override
	public boolean readBoolean() {
		// Only the byte value 1 reads as true; any other value, including 2, is false.
		int value = memory.readUnsignedByte();
		if (value == TRUE) {
			return true;
		}
		return false;
	}

	@Override
	public float readFloat() {
		int bits = memory.readUnsignedByte() << 24 //
				| memory.readUnsignedByte() << 16 //
				| memory.readUnsignedByte() << 8 //
				| memory.readUnsignedByte();
		return Float.intBitsToFloat(bits);
	}

	@Override
	public double readDouble() {
		return Double.longBitsToDouble(readLong());
	}

	@Override
	protected long readLong() {
		long bits = (long) memory.readUnsignedByte() << 56 //
				| (long) memory.readUnsignedByte() << 48 //
				| (long) memory.readUnsignedByte() << 40 //
				| (long) memory.readUnsignedByte() << 32 //
				| (long) memory.readUnsignedByte() << 24 //
				| (long) memory.readUnsignedByte() << 16 //
				| (long) memory.readUnsignedByte() << 8 //
				| memory.readUnsignedByte();
		return bits;
	}

	@Override
	public void seek(int positionIdentifier) throws IllegalArgumentException {
		// Only identifiers loaded by readObjectMap are found, so seek before initialize fails for
		// every identifier.
		Integer position = objectMap.get(positionIdentifier);
		if (position == null) {
			throw new IllegalArgumentException(new StringBuilder("Unknown ID: ").append(positionIdentifier).toString());
		}
		memory.seek(position);
	}

	private int readUInt24() {
		return memory.readUnsignedByte() << 16 //
				| memory.readUnsignedByte() << 8 //
				| memory.readUnsignedByte();
	}

	@Override
	protected int readUInt16() {
		return memory.readUnsignedByte() << 8 //
				| memory.readUnsignedByte();
	}

	@Override
	protected String decodeString(int stringAddr) {
		return StringDecoder.decodeString(memory, stringAddr);
	}

	@Override
	protected int startAddress() {
		// Memory positions are already relative to the binary, so header offsets need no base
		// added.
		return 0;
	}
}
