package com.fenreren.giml.description;

import java.io.StringWriter;
import java.util.Map;

/**
 * Sets each property of a rule onto the style by its name: style.setProperty("color", "red");
 */
public class PlainStyleDescription implements StyleDescription {

	@Override
	public void generateStyle(String styleVarName, Map<String, String> properties, StringWriter writer) {
		for (Map.Entry<String, String> property : properties.entrySet()) {
			writer.append(styleVarName).append(".setProperty(").append(literal(property.getKey())).append(", ") //$NON-NLS-1$ //$NON-NLS-2$
					.append(literal(property.getValue())).append(");\n"); //$NON-NLS-1$
		}
	}

	private static String literal(String text) {
		return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"'; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
