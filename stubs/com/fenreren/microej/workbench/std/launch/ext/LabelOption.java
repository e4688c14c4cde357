/*
 * Stand-in for the workbench extension API, the host program that shows launch pages, which no
 * registry serves. It keeps the values set on it so that the host's part can show and change them.
 */
package com.fenreren.microej.workbench.std.launch.ext;

/**
 * A text alone, stored under no property.
 */
public class LabelOption extends Option {

	public LabelOption(String label) {
		super(label, null);
	}
}
