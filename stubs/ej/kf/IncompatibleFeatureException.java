/*
 * Stand-in for the device runtime's kernel and features API, which no registry serves: only what
 * the dynamic feature loader and its host use.
 */
package ej.kf;

/**
 * Thrown by the kernel when the feature was not built for this kernel.
 */
public class IncompatibleFeatureException extends Exception {
	private static final long serialVersionUID = 1L;

	public IncompatibleFeatureException(String message) {
		super(message);
	}
}
