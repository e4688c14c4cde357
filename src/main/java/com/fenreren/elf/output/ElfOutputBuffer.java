package com.fenreren.elf.output;

/**
 * A growing output buffer of an ELF file, in its byte order.
 */
public class ElfOutputBuffer {

	private final boolean lsbAndNotMsb;
	public byte[] bytes;
	private int next;

	public ElfOutputBuffer(boolean lsbAndNotMsb, int capacity) {
		this.lsbAndNotMsb = lsbAndNotMsb;
		this.bytes = new byte[capacity];
	}

	/** @return the offset of the next byte written, the size so far */
	public int relativeAddressNextByte() {
		return next;
	}

	public void u1(int value) {
		if (next == bytes.length) {
			bytes = java.util.Arrays.copyOf(bytes, Math.max(16, bytes.length * 2));
		}
		bytes[next++] = (byte) value;
	}

	public void u2(int value) {
		u1(lsbAndNotMsb ? value : value >> 8);
		u1(lsbAndNotMsb ? value >> 8 : value);
	}

	public void u4(int value) {
		u2(lsbAndNotMsb ? value : value >>> 16);
		u2(lsbAndNotMsb ? value >>> 16 : value);
	}

	public void bytes(byte[] data) {
		for (byte b : data) {
			u1(b);
		}
	}

	/** Writes zeros up to that offset. */
	public void padTo(int offset) {
		while (next < offset) {
			u1(0);
		}
	}
}
