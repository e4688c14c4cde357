/*
 * Checked exception that NLSGenerator throws when a message ID is below 1.
 */
package com.fenreren.nls.generator;

public class NLSGeneratorException extends Exception {
	private static final long serialVersionUID = 6448622997538671111L;

	public NLSGeneratorException(String msg) {
		super(msg);
	}
}
