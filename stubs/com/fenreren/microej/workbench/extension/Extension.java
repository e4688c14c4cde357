/*
 * Stand-in for the workbench extension API, the host program that shows launch pages, which no
 * registry serves. It keeps the values set on it so that the host's part can show and change them.
 */
package com.fenreren.microej.workbench.extension;

/**
 * Contributes pages to the launch configuration.
 */
public interface Extension {

	Page[] getPages();
}
