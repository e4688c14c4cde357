/*
 * Exposes the stripper as a ToolTask whose setters pass each string value straight to the
 * stripper's options.
 */
package com.fenreren.elf.tool.stripper;

import com.fenreren.product.Tool;
import com.fenreren.product.ToolTask;

public class ElfStripperTask extends ToolTask {

	/**
	 * Each task creates its own ElfStripper to run.
	 */
	protected Tool createTool() { return new ElfStripper(); }

	public void setInputFile(String inputFile) {
		getOptions().setInputFile(inputFile);
	}

	public void setOutputFile(String outputFile){
		getOptions().setOutputFile(outputFile);
	}

	public void setKeepSymbols(String keepSymbols){
		getOptions().setKeepSymbols(keepSymbols);
	}
	
	public void setActions(String actions){
		getOptions().setActions(actions);
	}

	public ElfStripperOptions getOptions() {
		return (ElfStripperOptions) super.getOptions();
	}
}
