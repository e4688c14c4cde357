/*
 * Test double for GIMLWriter that prints each call to standard output and writes its argument to a
 * DataOutputStream using fixed-width Java encodings. A test can then read the bytes back in call
 * order with a matching DataInputStream. The stream carries no type tags or separators, so a
 * reader must call readInt, readLong, readBoolean, readFloat, readDouble or readUTF in exactly the
 * order the writer methods were called.
 */
package com.fenreren.giml.generator.test;

import com.fenreren.giml.binary.GIMLWriter;

import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Ignore;

@Ignore
public class MyGIMLWriter implements GIMLWriter {
	/**
	 * The writer uses this stream from construction onward, and complete closes it.
	 */
	private final DataOutputStream out;
	
	public MyGIMLWriter(DataOutputStream out) {
		this.out = out;
	}
	
	/**
	 * Always writes four big-endian bytes whatever the magnitude, so 300 becomes 00 00 01 2C and
	 * readers use readInt. An IOException is rethrown unchecked because this interface method
	 * declares no checked exception.
	 */
	@Override
	public void writeVarSInt(int value) {
		System.out.println("MyGIMLWriter.writeVarSInt() value=" + value);
		try {
			out.writeInt(value);
		} catch (IOException e) {
			throw new RuntimeException();
		}
	}

	/**
	 * Uses the same four-byte encoding as writeVarSInt, so signed and unsigned values look alike
	 * in the stream.
	 */
	@Override
	public void writeVarUInt(int value) {
		System.out.println("MyGIMLWriter.writeVarUInt() value=" + value);
		try {
			out.writeInt(value);
		} catch (IOException e) {
			throw new RuntimeException();
		}
	}

	@Override
	public void writeVarLong(long value) {
		System.out.println("MyGIMLWriter.writeVarLong() value=" + value);
		try {
			out.writeLong(value);
		} catch (IOException e) {
			throw new RuntimeException();
		}
	}
	
	@Override
	public void writeBoolean(boolean value) {
		System.out.println("MyGIMLWriter.writeBoolean() value=" + value);
		try {
			out.writeBoolean(value);
		} catch (IOException e) {
			throw new RuntimeException();
		}
	}

	@Override
	public void writeFloat(float value) {
		System.out.println("MyGIMLWriter.writeFloat() value=" + value);
		try {
			out.writeFloat(value);
		} catch (IOException e) {
			throw new RuntimeException();
		}
	}

	@Override
	public void writeDouble(double value) {
		System.out.println("MyGIMLWriter.writeDouble() value=" + value);
		try {
			out.writeDouble(value);
		} catch (IOException e) {
			throw new RuntimeException();
		}
	}
	
	/**
	 * writeUTF puts a two-byte length before the modified UTF-8 bytes; a string longer than 65535
	 * encoded bytes fails and surfaces as a RuntimeException.
	 */
	@Override
	public void writeNonNLSString(String s) {
		System.out.println("MyGIMLWriter.writeNonNLSString() value=" + s);
		try {
			out.writeUTF(s);
		} catch (IOException e) {
			throw new RuntimeException();
		}
	}

	@Override
	public void writeNLSStringId(int nlsId) {
		System.out.println("MyGIMLWriter.writeNLSStringId() nlsId= "+nlsId );
		try {
			out.writeInt(nlsId);
		} catch (IOException e) {
			throw new RuntimeException();
		}
	}

	/**
	 * The mark is only the identifier written as a four-byte int; no stream offset is recorded.
	 */
	@Override
	public void markPosition(int identifier) {
		System.out.println("MyGIMLWriter.markPosition() identifier=" + identifier);
		try {
			out.writeInt(identifier);
		} catch (IOException e) {
			throw new RuntimeException();
		}
	}
	
	/**
	 * Writes the id as eight bytes, then flushes and closes the stream, so any write call after
	 * this fails. Unlike the other methods, an IOException propagates unchanged here.
	 */
	@Override
	public void complete(long binaryId) throws IOException {
		System.out.println("MyGIMLWriter.complete()");
		out.writeLong(binaryId);
		out.flush();
		out.close();
	}
}
