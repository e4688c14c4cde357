/*
 * Collects generated Java source in one writer: the style sheet declaration, then one new style
 * assignment for each rule.
 */
package com.fenreren.giml.description;

import java.io.StringWriter;

/**
 * Declares an ej.style.StyleSheet and, for each rule, a new ej.style.Style.
 */
public class PlainStyleDeclaration implements StyleDeclaration {

	private final StringWriter writer = new StringWriter();
	private boolean styleDeclared;

	@Override
	public void generateStyleSheetDeclaration(String styleSheetVarName) {
		writer.append("ej.style.StyleSheet ").append(styleSheetVarName).append(" = new ej.style.StyleSheet();\n\n"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void generateStyleInitialization(String styleVarName) {
		// The type is written only on the first call, so the first line declares the variable and
		// later lines reassign it, e.g. style = new ej.style.Style();
		if (!styleDeclared) {
			writer.append("ej.style.Style "); //$NON-NLS-1$
			styleDeclared = true;
		}
		writer.append(styleVarName).append(" = new ej.style.Style();\n"); //$NON-NLS-1$
	}

	@Override
	public StringWriter getWriter() {
		return writer;
	}
}
