package com.fenreren.product;

/**
 * A tool: its options, created once, and the errors it records while it runs.
 */
public abstract class Tool {

	protected final ToolErrors errors = new ToolErrors();

	private ToolOptions options;

	public Tool() {
		initialize();
	}

	/** Initializes the tool; subclasses add their own initialization. */
	protected void initialize() {
	}

	public abstract void run();

	/** @return new options of the tool */
	protected abstract ToolOptions createOptions();

	public ToolOptions getOptions() {
		if (options == null) {
			options = createOptions();
		}
		return options;
	}

	/** Prints the text when the verbose option allows its level. */
	public void verbose(int level, String text) {
		if (level <= getOptions().verbose) {
			System.out.println(text);
		}
	}
}
