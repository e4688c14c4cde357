package com.fenreren.util;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Reads and writes whole files.
 */
public class FileUtils {

	private FileUtils() {
	}

	/** @return the bytes of the file, or null when it cannot be read */
	public static byte[] loadFromFilename(String fileName) {
		try {
			return Files.readAllBytes(Paths.get(fileName));
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}

	/** @return whether the bytes could be written into the file */
	public static boolean writeIntoFilename(byte[] bytes, int offset, int length, String fileName) {
		try (OutputStream out = Files.newOutputStream(Paths.get(fileName))) {
			out.write(bytes, offset, length);
			return true;
		} catch (IOException | RuntimeException e) {
			return false;
		}
	}
}
