package com.fenreren.kf;

import ej.kf.AlreadyLoadedFeatureException;
import ej.kf.IncompatibleFeatureException;
import ej.kf.InvalidFormatException;

/**
 * The kernel's side of the loading of a feature.
 */
public interface IKernelFeatureLoader {

	/** @return whether one more dynamic feature can be loaded */
	boolean canLoadDynamicFeature();

	/**
	 * Checks that the feature was built for this kernel.
	 *
	 * @param expectedKernelSignature the signature of the kernel the feature was built for
	 * @param featureSignature the signature of the feature
	 * @param lsbAndNotMsb the byte order of the feature
	 */
	void checkLoadedFeature(byte[] expectedKernelSignature, byte[] featureSignature, boolean lsbAndNotMsb)
			throws IncompatibleFeatureException, AlreadyLoadedFeatureException;

	/**
	 * Links the feature whose headers start at that address.
	 *
	 * @return the feature's section descriptor, or -1 if it cannot be linked
	 */
	long loadFeatureByIndex(int featuresHeaderStart, int index)
			throws InvalidFormatException, IncompatibleFeatureException, AlreadyLoadedFeatureException;
}
