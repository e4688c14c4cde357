/*
 * Stand-in for the device runtime's NLS API, which no registry serves: only what the GIML reader
 * calls. On the device the platform hands in the NLS model of the application.
 */
package ej.nls;

/**
 * The messages of the current locale, by message id.
 */
public interface NLS {

	/**
	 * @return the message of that id in the current locale
	 */
	String getMessage(int messageId);
}
