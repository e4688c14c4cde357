/*
 * Unchecked exception that holds the Nashorn AST node it was raised for and sets no message.
 */
package com.fenreren.giml.jsgenerator;

import jdk.nashorn.internal.ir.Node;

/**
 * The <code>UnsupportedJavaScriptSyntax</code> class
 */
public class UnsupportedJavaScriptSyntax extends RuntimeException {

	private final Node node;

	public UnsupportedJavaScriptSyntax(Node node) {
		this.node = node;
	}

}
