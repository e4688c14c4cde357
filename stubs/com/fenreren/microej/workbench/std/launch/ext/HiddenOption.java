/*
 * Stand-in for the workbench extension API, the host program that shows launch pages, which no
 * registry serves. It keeps the values set on it so that the host's part can show and change them.
 */
package com.fenreren.microej.workbench.std.launch.ext;

/**
 * A property that is not shown; the page sets its value.
 */
public class HiddenOption extends Option {

	public HiddenOption(String label, String propertyName, String value) {
		super(label, propertyName);
		setInitialValue(value);
	}

	public void setOutputValue(String value) {
		setValue(value);
	}
}
