package com.fenreren.nls;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Fills the messages classes of the tools from their properties bundles.
 */
public class NLS {

	private NLS() {
	}

	/**
	 * Sets each public static String field of the class to the message of its name in the
	 * bundle, such as com/fenreren/tool/Messages.properties for com.fenreren.tool.Messages, in the
	 * default locale. A field without a message is left null.
	 *
	 * @throws MissingResourceException if the bundle does not exist
	 */
	public static void initializeMessages(String bundleName, Class<?> messagesClass) {
		ResourceBundle bundle = ResourceBundle.getBundle(bundleName, java.util.Locale.getDefault(),
				messagesClass.getClassLoader());
		for (Field field : messagesClass.getFields()) {
			int modifiers = field.getModifiers();
			if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getType() == String.class
					&& bundle.containsKey(field.getName())) {
				try {
					field.set(null, bundle.getString(field.getName()));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
