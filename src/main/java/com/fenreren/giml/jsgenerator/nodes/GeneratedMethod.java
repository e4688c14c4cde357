/*
 * Immutable holder for the source text of one generated method.
 */
package com.fenreren.giml.jsgenerator.nodes;

public class GeneratedMethod {
	private final String codeContent;

	public GeneratedMethod(String codeContent) {
		this.codeContent = codeContent;
	}

	public String getCodeContent() {
		return codeContent;
	}
}
