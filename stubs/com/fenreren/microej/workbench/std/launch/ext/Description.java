/*
 * Stand-in for the workbench extension API, the host program that shows launch pages, which no
 * registry serves. It keeps the values set on it so that the host's part can show and change them.
 */
package com.fenreren.microej.workbench.std.launch.ext;

/**
 * The description of a page or an option.
 */
public interface Description {

	String getText();
}
