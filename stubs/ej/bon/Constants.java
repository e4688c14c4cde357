/*
 * Stand-in for the device runtime's build-time constants, which no registry serves. On the device
 * they are fixed when the application is built; here the host sets them as system properties.
 */
package ej.bon;

/**
 * The constants of the application, by name.
 */
public class Constants {

	private Constants() {
	}

	/**
	 * @throws IllegalStateException if the host did not set the constant
	 */
	public static String getString(String name) {
		String value = System.getProperty(name);
		if (value == null) {
			throw new IllegalStateException("constant not set: " + name);
		}
		return value;
	}

	public static boolean getBoolean(String name) {
		return Boolean.parseBoolean(getString(name));
	}

	public static int getInt(String name) {
		return Integer.parseInt(getString(name));
	}
}
