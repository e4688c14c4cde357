/*
 * Declares the variable of the universal selector once per generator and returns its name on every
 * call. SelectorFactory keeps one generator set per writer, so each generated code gets its own
 * single declaration.
 */
package com.fenreren.giml.cssgenerator.selector;

import java.io.StringWriter;

import org.w3c.css.sac.Condition;
import org.w3c.css.sac.ElementSelector;

/**
 * Generates the variable of the universal selector, *.
 */
public class UniversalSelector implements Selector {

	private static final String UNIVERSAL_SELECTOR_VAR = "universal";
	/**
	 * Set after the first declaration, so later matching selectors reuse the variable instead of
	 * declaring it again.
	 */
	private boolean declared;

	/**
	 * Only selectors are handled; the condition overload always throws.
	 */
	@Override
	public String generate(final Condition c, final StringWriter w) throws IllegalArgumentException {

		throw new RuntimeException();
	}

	@Override
	public String generate(final org.w3c.css.sac.Selector s, final StringWriter w) throws IllegalArgumentException {

		if (!matches(s)) {

			throw new IllegalArgumentException("Given selector is not the universal selector");
		}
		if (!declared) {

			w.append(getClassName()).append(" ").append(UNIVERSAL_SELECTOR_VAR);
			w.append(" = new ").append(getClassName()).append("();\n");
			declared = true;
		}
		return UNIVERSAL_SELECTOR_VAR;
	}

	@Override
	public boolean matches(final Condition condition) {

		return false;
	}

	/**
	 * An element selector without a name.
	 */
	@Override
	public boolean matches(final org.w3c.css.sac.Selector selector) {

		// A local name of null means no element name was given, as in *; a named element selector
		// such as button does not match.
		return selector.getSelectorType() == org.w3c.css.sac.Selector.SAC_ELEMENT_NODE_SELECTOR
				&& ((ElementSelector) selector).getLocalName() == null;
	}

	@Override
	public String getClassName() {

		return "ej.style.selector.UniversalSelector";
	}
}
