package com.fenreren.tools.deploy;

import com.fenreren.microej.workbench.extension.Page;
import com.fenreren.microej.workbench.extension.PagesResolver;
import com.fenreren.microej.workbench.std.launch.ext.Description;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.expr.Expression;

/**
 * The device page of the launch configuration, parent of the deploy page; it has no content of
 * its own.
 */
public class DevicePage implements Page {

	@Override
	public String getParent() {
		return null;
	}

	@Override
	public String getName() {
		return Messages.CategoryDevice;
	}

	@Override
	public Description getDescription() {
		return null;
	}

	@Override
	public Expression getVisibility() {
		return null;
	}

	@Override
	public PageContent getContent() {
		return null;
	}

	@Override
	public void finalize(PagesResolver pagesResolver) {
	}
}
