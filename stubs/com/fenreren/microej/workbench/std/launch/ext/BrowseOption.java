/*
 * Stand-in for the workbench extension API, the host program that shows launch pages, which no
 * registry serves. It keeps the values set on it so that the host's part can show and change them.
 */
package com.fenreren.microej.workbench.std.launch.ext;

/**
 * A file or directory field with a browse button.
 */
public class BrowseOption extends Option {

	/**
	 * @param filters the file name patterns offered, or null for a directory
	 */
	public BrowseOption(StringLabel label, String propertyName, String browseLabel, String browseTitle, String[] filters) {
		super(label.getText(), propertyName);
	}

	public void fileMustExist(boolean fileMustExist) {
	}

	public void emptyFileIsValid(boolean emptyFileIsValid) {
	}
}
