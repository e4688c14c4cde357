/*
 * Stand-in for the device runtime's kernel and features API, which no registry serves: only what
 * the dynamic feature loader and its host use.
 */
package ej.kf;

/**
 * Thrown when a feature file cannot be loaded; the type tells why.
 */
public class InvalidFormatException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int type;

	public InvalidFormatException(int type) {
		this(type, null);
	}

	public InvalidFormatException(int type, String message) {
		super("invalid feature format (" + type + ")" + (message == null ? "" : ": " + message));
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
