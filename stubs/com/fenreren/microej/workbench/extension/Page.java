/*
 * Stand-in for the workbench extension API, the host program that shows launch pages, which no
 * registry serves. It keeps the values set on it so that the host's part can show and change them.
 */
package com.fenreren.microej.workbench.extension;

import com.fenreren.microej.workbench.std.launch.ext.Description;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.expr.Expression;

/**
 * A page of the launch configuration.
 */
public interface Page {

	/** @return the class name of the parent page, or null for a root page */
	String getParent();

	String getName();

	Description getDescription();

	/** @return the condition on which the page is shown, or null for always */
	Expression getVisibility();

	PageContent getContent();

	/** Called once all pages are known. */
	void finalize(PagesResolver pagesResolver);
}
