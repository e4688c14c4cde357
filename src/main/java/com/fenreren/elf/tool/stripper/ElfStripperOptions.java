package com.fenreren.elf.tool.stripper;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of the ELF stripper. The kept symbols and the actions are given as comma lists.
 */
public class ElfStripperOptions extends com.fenreren.product.ToolOptions {

	public String inputFile;
	public String outputFile;
	public String[] keepSymbols = new String[0];
	public String[] actions = new String[0];

	public void setInputFile(String inputFile) {
		this.inputFile = inputFile;
	}

	public void setOutputFile(String outputFile) {
		this.outputFile = outputFile;
	}

	public void setKeepSymbols(String keepSymbols) {
		this.keepSymbols = split(keepSymbols);
	}

	public void setActions(String actions) {
		this.actions = split(actions);
	}

	/** The non-empty items of a comma list, trimmed. */
	private static String[] split(String list) {
		List<String> items = new ArrayList<String>();
		for (String item : list.split(",")) { //$NON-NLS-1$
			if (!item.trim().isEmpty()) {
				items.add(item.trim());
			}
		}
		return items.toArray(new String[items.size()]);
	}
}
