/*
 * Reads a GIML binary's header and resolves strings, leaving byte access to subclasses. initialize
 * stores the NLS source and then reads the header: an 8-byte binary id followed by the constant
 * pool and data offsets, each stored with startAddress() added. readString depends on those
 * pointers, so initialize must run before it.
 */
package com.fenreren.giml.runtime.reader;

import ej.giml.GIMLReader;
import ej.nls.NLS;

public abstract class AbstractGIMLReader implements GIMLReader {
	
	protected static final int FLAG_IS_NLS_STRING = 1;
	protected int dataPtr;
	protected int constantPoolPtr;
	private long binaryId;
	protected NLS nls;
	
	@Override
	public void initialize(NLS nls) {
		this.nls = nls;
		readHeader();
	}
	
	protected void readHeader() {
		binaryId = readLong();
		constantPoolPtr = readUInt16() + startAddress();
		dataPtr = readUInt16() + startAddress();
	}
	
	@Override
	public String readString() {
		// A low bit of 0 selects a constant-pool string at offset value >> 1 (10 gives offset 5).
		// A low bit of 1 selects NLS message value >> 1 (7 gives message 3).
		int value = readVarUInt();
		if((value & FLAG_IS_NLS_STRING) == 0) {
			int relativeStringAddr = value >> 1;
			int absoluteStringAddr = constantPoolPtr + relativeStringAddr;
			return decodeString(absoluteStringAddr);
		}
		if (nls==null) {
			throw new NullPointerException("nls");
		}
		return this.nls.getMessage(value >> 1);
	}

	@Override
	public long getBinaryId() {
		return binaryId;
	}
	
	protected abstract int readUInt16();
	protected abstract long readLong();
	protected abstract String decodeString(int stringAddr);
	protected abstract int startAddress();

}
