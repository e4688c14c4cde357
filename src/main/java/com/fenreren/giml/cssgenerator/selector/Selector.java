package com.fenreren.giml.cssgenerator.selector;

import java.io.StringWriter;

import org.w3c.css.sac.Condition;

/**
 * Generates the code that declares the run-time selector of a CSS selector or condition.
 */
public interface Selector {

	/**
	 * Writes the declaration of the selector of the condition, once.
	 *
	 * @return the name of its variable
	 * @throws IllegalArgumentException if this generator does not match the condition
	 */
	String generate(Condition c, StringWriter w) throws IllegalArgumentException;

	/**
	 * Writes the declaration of the selector, once.
	 *
	 * @return the name of its variable
	 * @throws IllegalArgumentException if this generator does not match the selector
	 */
	String generate(org.w3c.css.sac.Selector s, StringWriter w) throws IllegalArgumentException;

	boolean matches(Condition condition);

	boolean matches(org.w3c.css.sac.Selector selector);

	/**
	 * @return the run-time class of the generated selector
	 */
	String getClassName();
}
