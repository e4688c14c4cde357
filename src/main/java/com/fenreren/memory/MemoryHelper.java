package com.fenreren.memory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Gives access to a GIML binary, in Java as a {@link Memory}, on the device as an address.
 */
public class MemoryHelper {

	private MemoryHelper() {
	}

	/**
	 * @param path a classpath resource, such as /com/fenreren/giml/giml.bin, or else a file
	 * @throws IOException if neither can be read
	 */
	public static Memory newMemory(String path) throws IOException {
		InputStream in = MemoryHelper.class.getResourceAsStream(path);
		if (in == null) {
			in = new FileInputStream(path);
		}
		try {
			return new Memory(in.readAllBytes());
		} finally {
			in.close();
		}
	}

	/**
	 * @return the address of the resource in the device memory
	 */
	public static native int getAddress(String path) throws IOException;
}
