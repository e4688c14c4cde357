/*
 * Creates a fresh temporary directory, prefixed giml, for generator tests.
 */
package com.fenreren.giml.generator.test;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class Helper {

	public static File createTmpDir() throws IOException {
		return Files.createTempDirectory("giml").toFile();
	}
}
