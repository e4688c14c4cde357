/*
 * Immutable pair made of a source text and the name of the function it is tied to.
 */
package com.fenreren.giml.jsgenerator.nodes;

public class InlinedCode {
	private final String source;
	private final String functionName;

	public InlinedCode(String source, String functionName) {
		this.source = source;
		this.functionName = functionName;
	}

	public String getFunctionName() {
		return functionName;
	}

	public String getSource() {
		return source;
	}
}
