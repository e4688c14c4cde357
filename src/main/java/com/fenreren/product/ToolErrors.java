package com.fenreren.product;

import java.util.ArrayList;
import java.util.List;

/**
 * The errors a tool records while it runs.
 */
public class ToolErrors {

	private final List<String> errors = new ArrayList<String>();

	public void add(String message) {
		errors.add(message);
	}

	/** Records an error that concerns no file. */
	public void addNoFile(String message) {
		errors.add(message);
	}

	public void addErrorOnFile(String fileName, String message) {
		errors.add(fileName + ": " + message);
	}

	public boolean hasError() {
		return !errors.isEmpty();
	}

	public List<String> getErrors() {
		return errors;
	}
}
