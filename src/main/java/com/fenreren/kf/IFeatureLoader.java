package com.fenreren.kf;

import java.io.IOException;
import java.io.InputStream;

import ej.kf.AlreadyLoadedFeatureException;
import ej.kf.Feature;
import ej.kf.IncompatibleFeatureException;
import ej.kf.InvalidFormatException;

/**
 * Loads one kind of feature file on behalf of the kernel.
 */
public interface IFeatureLoader {

	/**
	 * @param signature the first bytes of a feature file
	 * @return whether this loader can load that file
	 */
	boolean canLoad(byte[] signature);

	/**
	 * Loads and links a feature.
	 *
	 * @param signature the first bytes of the file, already read from the stream
	 * @param is the rest of the file
	 */
	Feature load(IKernelFeatureLoader kernelLoader, byte[] signature, InputStream is)
			throws IOException, InvalidFormatException, IncompatibleFeatureException, AlreadyLoadedFeatureException;

	/**
	 * Unlinks a feature given by this loader and frees its memory.
	 */
	boolean unload(Feature f);
}
