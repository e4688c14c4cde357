/*
 * Stand-in for the workbench extension API, the host program that shows launch pages, which no
 * registry serves. It keeps the values set on it so that the host's part can show and change them.
 */
package com.fenreren.microej.workbench.std.launch.ext.expr;

/**
 * True when the launch runs on that VM configuration, which the host sets.
 */
public class VMConfiguration implements Expression {

	public static final String S3 = "S3";

	/** The VM configuration of the launch, set by the host. */
	public static String current;

	private final String configuration;

	public VMConfiguration(String configuration) {
		this.configuration = configuration;
	}

	@Override
	public boolean evaluate() {
		return configuration.equals(current);
	}
}
