package com.fenreren.memory;

/**
 * A block of bytes read from a current position.
 */
public class Memory {

	private final byte[] bytes;
	private int position;

	public Memory(byte[] bytes) {
		this.bytes = bytes;
	}

	public int getPosition() {
		return position;
	}

	public void seek(int position) {
		this.position = position;
	}

	public void skip(int count) {
		position += count;
	}

	/**
	 * @throws ArrayIndexOutOfBoundsException past the end of the block
	 */
	public int readUnsignedByte() {
		return bytes[position++] & 0xFF;
	}

	public int readSignedByte() {
		return bytes[position++];
	}
}
