package com.fenreren.giml.description;

import java.io.StringWriter;
import java.util.Map;

/**
 * Writes the code that sets onto a style the CSS properties it knows. Found through
 * java.util.ServiceLoader; every one is called for each rule.
 */
public interface StyleDescription {

	/**
	 * @param properties the properties of the rule, name to value, in their order
	 */
	void generateStyle(String styleVarName, Map<String, String> properties, StringWriter writer);
}
