package com.fenreren.giml.binary;

import java.io.IOException;

/**
 * Writes the values of a GIML binary, in the order in which the generated factories read them
 * back through an ej.giml.GIMLReader.
 */
public interface GIMLWriter {

	void writeVarSInt(int value);

	void writeVarUInt(int value);

	void writeVarLong(long value);

	void writeBoolean(boolean value);

	void writeFloat(float value);

	void writeDouble(double value);

	/** Writes a string read back as is. */
	void writeNonNLSString(String s);

	/** Writes a string read back as the message of that id in the current locale. */
	void writeNLSStringId(int nlsId);

	/** Marks the current position as the start of the root object of that identifier. */
	void markPosition(int identifier);

	/** Ends the binary, which gets that identifier. */
	void complete(long binaryId) throws IOException;
}
