package com.fenreren.tools.deploy;

import com.fenreren.microej.workbench.extension.Extension;
import com.fenreren.microej.workbench.extension.Page;

/**
 * Contributes the device page and its deploy page.
 */
public class DeployExtension implements Extension {

	@Override
	public Page[] getPages() {
		return new Page[] { new DevicePage(), new DeployPage() };
	}
}
