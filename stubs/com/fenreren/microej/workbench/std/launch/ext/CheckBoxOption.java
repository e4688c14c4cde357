/*
 * Stand-in for the workbench extension API, the host program that shows launch pages, which no
 * registry serves. It keeps the values set on it so that the host's part can show and change them.
 */
package com.fenreren.microej.workbench.std.launch.ext;

/**
 * A check box; its value is "true" or "false".
 */
public class CheckBoxOption extends Option {

	public CheckBoxOption(StringLabel label, String propertyName) {
		super(label.getText(), propertyName);
	}

	public void setInitialValue(boolean selected) {
		setInitialValue(String.valueOf(selected));
	}

	public boolean getSelection() {
		return Boolean.parseBoolean(getValue());
	}

	/**
	 * Checks or unchecks the box, as the user does.
	 */
	public void setSelection(boolean selected) {
		setValue(String.valueOf(selected));
	}
}
