/*
 * Test utilities: one creates a new temporary directory whose name starts with "nls"; the other
 * reads a stream to its end and closes it even when the read fails.
 */
package com.fenreren.nls.generator.test;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public class Helper {

	public static File createTmpDir() throws IOException {
		return Files.createTempDirectory("nls").toFile();
	}

	public static byte[] getInputStreamByteArray(InputStream in) throws IOException {
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}
}
