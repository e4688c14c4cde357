package com.fenreren.giml.xml.parser.exception;

/**
 * Thrown when a GIML XML file cannot be parsed.
 */
public class XMLParserException extends Exception {
	private static final long serialVersionUID = 1L;

	public XMLParserException(String message) {
		super(message);
	}
}
