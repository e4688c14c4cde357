/*
 * Offers the workbench a single page, a new RootPage built on each call to getPages.
 */
package com.fenreren.tool.heapDumper;

import com.fenreren.microej.workbench.extension.Extension;
import com.fenreren.microej.workbench.extension.Page;

/**
 * Contributes the heap dumper page.
 */
public class RootExtension implements Extension {

	@Override
	public Page[] getPages() {
		return new Page[] { new RootPage() };
	}
}
