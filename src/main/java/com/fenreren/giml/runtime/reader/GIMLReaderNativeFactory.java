package com.fenreren.giml.runtime.reader;

import ej.giml.GIMLReader;

import java.io.IOException;

/**
 * Implementation of GIMLReaderFactory creating GIMLReaderNative characterizing
 * a native reader using direct memory address interactions.
 */
public class GIMLReaderNativeFactory implements GIMLReaderFactory {

	@Override
	public GIMLReader newGIMLReader(String gimlBinaryPath) throws IOException {
		// Each call resolves the binary's memory address again and returns a separate reader.
		return new GIMLReaderNative(gimlBinaryPath);
	}

}
