/*
 * Exposes the firmware linker settings as a workbench extension whose only page is a fresh
 * RootPage built on each call.
 */
package com.fenreren.kf.tool.firmwarelinker;

import com.fenreren.microej.workbench.extension.Extension;
import com.fenreren.microej.workbench.extension.Page;

/**
 * Root pages extension.
 */
public class RootExtension implements Extension {

	@Override
	public Page[] getPages() {
		return new Page[] {
				new RootPage(), };
	}

}
