package com.fenreren.giml.binary;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import com.fenreren.nls.StringEncoder;

/**
 * Writes a GIML binary: the binary id (8 bytes), the offsets of the constant pool and of the data
 * (16 bits each), the object map of the marked positions (relative to the data), the data, then
 * the constant pool of the strings, each once. Integers are varints, most significant group
 * first: each byte holds 7 bits of the value above a continuation bit, and the first byte of a
 * signed value holds its sign.
 */
public class GIMLWriterCompacted implements GIMLWriter {

	private static final int HEADER_SIZE = 12;
	private static final float LOAD_FACTOR = 1f;

	private final OutputStream out;
	private final ByteArrayOutputStream data = new ByteArrayOutputStream();
	private final ByteArrayOutputStream constantPool = new ByteArrayOutputStream();
	private final Map<String, Integer> constantPoolOffsets = new HashMap<String, Integer>();
	private final GIMLObjectMap objectMap = new GIMLObjectMap(LOAD_FACTOR);
	private final StringEncoder stringEncoder = new StringEncoder();

	public GIMLWriterCompacted(OutputStream out) {
		this.out = out;
	}

	@Override
	public void writeVarSInt(int value) {
		writeVarLong(value);
	}

	@Override
	public void writeVarUInt(int value) {
		long unsigned = value & 0xFFFFFFFFL;
		int groups = 1;
		while (groups < 5 && (unsigned >>> (7 * groups)) != 0) {
			groups++;
		}
		writeGroups(unsigned, groups);
	}

	@Override
	public void writeVarLong(long value) {
		// the first group holds the sign: value must fit in 7 * groups bits, two's complement
		int groups = 1;
		while (groups < 10 && (value >> (7 * groups - 1)) != 0 && (value >> (7 * groups - 1)) != -1) {
			groups++;
		}
		writeGroups(value, groups);
	}

	private void writeGroups(long value, int groups) {
		while (--groups >= 0) {
			int group = (int) (value >>> (7 * groups)) & 0x7F;
			data.write((group << 1) | (groups > 0 ? 1 : 0));
		}
	}

	@Override
	public void writeBoolean(boolean value) {
		data.write(value ? 1 : 0);
	}

	@Override
	public void writeFloat(float value) {
		writeBigEndian(Float.floatToIntBits(value), 4);
	}

	@Override
	public void writeDouble(double value) {
		writeBigEndian(Double.doubleToLongBits(value), 8);
	}

	private void writeBigEndian(long value, int size) {
		while (--size >= 0) {
			data.write((int) (value >>> (8 * size)));
		}
	}

	@Override
	public void writeNonNLSString(String s) {
		Integer offset = constantPoolOffsets.get(s);
		if (offset == null) {
			offset = constantPool.size();
			constantPool.writeBytes(stringEncoder.encodeString(s));
			constantPoolOffsets.put(s, offset);
		}
		writeVarUInt(offset << 1);
	}

	@Override
	public void writeNLSStringId(int nlsId) {
		writeVarUInt((nlsId << 1) | 1);
	}

	@Override
	public void markPosition(int identifier) {
		objectMap.put(identifier, identifier, data.size());
	}

	/**
	 * Writes the binary and closes the stream.
	 *
	 * @throws IOException if the stream fails, or the data is too large for 16-bit offsets
	 */
	@Override
	public void complete(long binaryId) throws IOException {
		int dataOffset = HEADER_SIZE + objectMap.complete();
		int constantPoolOffset = dataOffset + data.size();
		if (constantPoolOffset > 0xFFFF) {
			throw new IOException("GIML binary too large: " + constantPoolOffset); //$NON-NLS-1$
		}
		DataOutputStream binary = new DataOutputStream(out);
		try {
			binary.writeLong(binaryId);
			binary.writeShort(constantPoolOffset);
			binary.writeShort(dataOffset);
			objectMap.writeTo(binary);
			data.writeTo(binary);
			constantPool.writeTo(binary);
			binary.flush();
		} finally {
			binary.close();
		}
	}
}
