package com.fenreren.memory;

/**
 * Decodes the strings written by com.fenreren.nls.StringEncoder: a header byte (bit 7 UTF-8
 * rather than ASCII, bit 6 a length in bits 5-0 rather than in bits 5-0 and the next byte), then
 * the characters.
 */
public class StringDecoder {

	private StringDecoder() {
	}

	/**
	 * Decodes the string at that address; the position of the memory is kept.
	 */
	public static String decodeString(Memory memory, int address) {
		int position = memory.getPosition();
		memory.seek(address);
		int header = memory.readUnsignedByte();
		int length = header & 0x3F;
		if ((header & 0x40) == 0) {
			length = (length << 8) | memory.readUnsignedByte();
		}
		StringBuilder string = new StringBuilder(length);
		boolean utf8 = (header & 0x80) != 0;
		while (string.length() < length) {
			int b = memory.readUnsignedByte();
			if (!utf8 || b < 0x80) {
				string.append((char) b);
				continue;
			}
			// the count of leading ones gives the count of bytes
			int extra = b >= 0xF0 ? 3 : b >= 0xE0 ? 2 : 1;
			int codePoint = b & (0x3F >> extra);
			while (--extra >= 0) {
				codePoint = (codePoint << 6) | (memory.readUnsignedByte() & 0x3F);
			}
			string.appendCodePoint(codePoint);
		}
		memory.seek(position);
		return string.toString();
	}

	/**
	 * Decodes the string at that address of the device memory.
	 */
	public static native String decodeString(int address);
}
