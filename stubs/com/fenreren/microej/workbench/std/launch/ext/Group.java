/*
 * Stand-in for the workbench extension API, the host program that shows launch pages, which no
 * registry serves. It keeps the values set on it so that the host's part can show and change them.
 */
package com.fenreren.microej.workbench.std.launch.ext;

/**
 * Contents laid out in columns.
 */
public class Group implements PageContent {

	private final PageContent[] contents;

	public Group(PageContent[] contents, int columns) {
		this.contents = contents;
	}

	public PageContent[] getContents() {
		return contents;
	}
}
