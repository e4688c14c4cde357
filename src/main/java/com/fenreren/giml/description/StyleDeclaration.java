package com.fenreren.giml.description;

import java.io.StringWriter;

/**
 * Declares the style sheet and the styles of the run-time style library in the code generated
 * from CSS files. Found through java.util.ServiceLoader; the generator uses the first one.
 */
public interface StyleDeclaration {

	/** Writes the declaration of the style sheet variable. */
	void generateStyleSheetDeclaration(String styleSheetVarName);

	/** Writes the code that gives the style variable a new, empty style. */
	void generateStyleInitialization(String styleVarName);

	/** @return the writer of the generated code, the same for a whole generation */
	StringWriter getWriter();
}
