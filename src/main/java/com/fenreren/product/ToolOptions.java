package com.fenreren.product;

/**
 * The options of a tool.
 */
public class ToolOptions {

	/** The most detailed verbose level printed. */
	public int verbose = 1;
}
