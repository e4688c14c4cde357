/*
 * Creates a new GIMLReaderJava per call, opening the binary at the given path; opening errors
 * surface as IOException.
 */
package com.fenreren.giml.runtime.reader;

import ej.giml.GIMLReader;

import java.io.IOException;

/**
 * Implementation of GIMLReaderFactory using GIMLReaderJava.
 */
public class GIMLReaderJavaFactory implements GIMLReaderFactory {

	@Override
	public GIMLReader newGIMLReader(String gimlBinaryPath) throws IOException {
		return new GIMLReaderJava(gimlBinaryPath);
	}

}
