package com.fenreren.giml.generator;

/**
 * Thrown when a GIML tree does not match its descriptions.
 */
public class GIMLGeneratorException extends Exception {
	private static final long serialVersionUID = 1L;

	public GIMLGeneratorException(String message) {
		super(message);
	}
}
