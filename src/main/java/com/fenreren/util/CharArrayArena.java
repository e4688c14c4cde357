package com.fenreren.util;

import java.util.HashMap;
import java.util.Map;

/**
 * An arena of character arrays: one array instance for each content, so that arrays can be
 * compared by identity.
 */
public class CharArrayArena {

	private final Map<String, char[]> arrays = new HashMap<String, char[]>();

	/** @return the array of the arena with that content */
	public char[] getCharArray(char[] content) {
		String key = new String(content);
		char[] array = arrays.get(key);
		if (array == null) {
			array = content;
			arrays.put(key, array);
		}
		return array;
	}
}
