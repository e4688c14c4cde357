package com.fenreren.giml.runtime.reader;

import ej.giml.GIMLReader;

import java.io.IOException;

/**
 * Factory to create new GIMLReader.
 */
public interface GIMLReaderFactory {
	
	/**
	 * Creates a new GIMLReader from the specified GIML binary path.
	 * 
	 * @param gimlBinaryPath
	 *            path of the GIML binary to open
	 * @return a new GIMLReader implementation for the given GIML binary path.
	 * @throws IOException
	 *             on error message to open the GIML binary.
	 */
	GIMLReader newGIMLReader(String gimlBinaryPath) throws IOException;
}
