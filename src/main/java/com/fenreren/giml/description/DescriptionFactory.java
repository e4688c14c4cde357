package com.fenreren.giml.description;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The descriptions known to the tools, by tag. They are added by the caller.
 */
public class DescriptionFactory {

	private static final Map<String, Description> descriptions = new LinkedHashMap<String, Description>();

	private DescriptionFactory() {
	}

	public static void addDescription(String tag, Description description) {
		descriptions.put(tag, description);
	}

	/** The description of the tag, or null. */
	public static Description getDescription(String tag) {
		return descriptions.get(tag);
	}

	public static Set<String> getAllTags() {
		return descriptions.keySet();
	}
}
