/*
 * Stand-in for the workbench extension API, the host program that shows launch pages, which no
 * registry serves. It keeps the values set on it so that the host's part can show and change them.
 */
package com.fenreren.microej.workbench.std.launch.ext;

/**
 * A list of paths, stored joined by the separator.
 */
public class PathListOption extends Option {

	private final ListButton[] buttons;

	public PathListOption(StringLabel label, String propertyName, ListButton[] buttons, int rows, String separator) {
		super(label.getText(), propertyName);
		this.buttons = buttons;
	}

	public ListButton[] getButtons() {
		return buttons;
	}
}
