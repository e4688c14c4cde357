package com.fenreren.elf.tool.stripper;

public class ElfStripperTask extends com.fenreren.product.c {

	/**
	 * Supplies ElfStripper as the product for this task.
	 */
	protected com.fenreren.product.b a() { return new ElfStripper(); }

	/**
	 * Each setter forwards its raw string to the options from getOptions().
	 */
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

	public c getOptions() {
		return (c) super.getOptions();
	}
}
