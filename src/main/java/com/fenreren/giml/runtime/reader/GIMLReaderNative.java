/*
 * Reads a GIML binary in place at the memory address resolved from its path, with most value reads
 * implemented natively. readHeader points ptr at the binary start before the shared header reads.
 * It then records the position ptr has reached as the object map pointer and leaves ptr at the
 * data section. seek hands the identifier lookup to native code.
 */
package com.fenreren.giml.runtime.reader;

import com.fenreren.memory.MemoryHelper;
import com.fenreren.memory.StringDecoder;

import java.io.IOException;

/**
 * Native {@link GIMLReader} interacting directly with ram or flash memory
 * addresses.
 */
public class GIMLReaderNative extends AbstractGIMLReader {

	protected int ptr;
	protected int objectMapPtr;
	protected int startPtr;

	public GIMLReaderNative(String gimlBinaryPath) throws IOException {
		startPtr = MemoryHelper.getAddress(gimlBinaryPath);
	}

	@Override
	protected void readHeader() {
		ptr = this.startPtr;
		super.readHeader();
		objectMapPtr = ptr;
		ptr = this.dataPtr;
	}

	@Override
	protected int startAddress() {
		return this.startPtr;
	}

	@Override
	public native int readVarSInt();

	@Override
	public native int readVarUInt();

	@Override
	public native long readVarLong();

	@Override
	public native boolean readBoolean();

	@Override
	public native float readFloat();

	@Override
	public native double readDouble();

	@Override
	public native long readLong();

	@Override
	public void seek(int positionIdentifier) throws IllegalArgumentException {
		// A false result means the identifier was not found, reported as IllegalArgumentException
		// as in the Java reader.
		final boolean found = seek(positionIdentifier, positionIdentifier);
		if (!found) {
			throw new IllegalArgumentException(
					new StringBuilder("Unknown ID: ").append(positionIdentifier).toString());
		}
	}

	private native boolean seek(int identifier, int positionIdentifier);

	@Override
	protected native int readUInt16();

	@Override
	protected String decodeString(int stringAddr) {
		// The address is absolute, since constantPoolPtr already includes startPtr.
		return StringDecoder.decodeString(stringAddr);

	}
}
