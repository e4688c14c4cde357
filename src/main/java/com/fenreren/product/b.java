package com.fenreren.product;

/**
 * A tool: its options, created once, and the errors it records while it runs.
 */
public abstract class b {

	protected final d c_2 = new d();

	private a options;

	public b() {
		a();
	}

	/** Initializes the tool; subclasses add their own initialization. */
	protected void a() {
	}

	public abstract void run();

	/** @return new options of the tool */
	protected abstract a b();

	public a getOptions() {
		if (options == null) {
			options = b();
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
