/*
 * Writes Java declarations for CSS descendant selectors (E F) to a StringWriter and returns the
 * declared variable name. The ancestor and the simple selector are each turned into a variable
 * through SelectorFactory, and then one DescendantCombinator is declared from the two. A cache
 * keyed on the operand names lets a repeated pair return its earlier variable without writing
 * again. Conditions are never matched, and passing one to generate throws.
 */
package com.fenreren.giml.cssgenerator.selector;

import com.steadystate.css.parser.selectors.DescendantSelectorImpl;

import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Map;

import org.w3c.css.sac.Condition;
import org.w3c.css.sac.DescendantSelector;

public class DescendantCombinator implements Selector {

	private static final String DESCENDANT_COMBINATOR_SELECTOR_VAR_PREFIX = "descendantCombi_";

	/**
	 * The key is the ancestor and simple-selector variable names joined with no separator, and the
	 * value is the variable declared for that pair.
	 */
	private final Map<String, String> descendantCombinatorSelectorVars = new Hashtable<String, String>();

	@Override
	public String generate(final Condition c, final StringWriter w) throws IllegalArgumentException {

		throw new RuntimeException();
	}

	@Override
	public String generate(final org.w3c.css.sac.Selector s, final StringWriter w) throws IllegalArgumentException {

		final DescendantSelector descendantSelector = get(s);

		// The ancestor is resolved before the simple selector, and both before this declaration,
		// so any declarations they write come first in w.
		final String ancestorSelectorVar = SelectorFactory.create(descendantSelector.getAncestorSelector(), w);
		final String simpleSelectorVar = SelectorFactory.create(descendantSelector.getSimpleSelector(), w);

		final StringBuilder descendantCombinatorSelector = new StringBuilder(ancestorSelectorVar)
				.append(simpleSelectorVar);
		final String storedDescendantSelectorVar = this.descendantCombinatorSelectorVars.get(descendantCombinatorSelector.toString());

		if (storedDescendantSelectorVar != null) {

			return storedDescendantSelectorVar;
		}
		else {

			// Ancestor "a" and simple selector "b" give "descendantCombi_a_b", declared as new
			// ej.style.selector.combinator.DescendantCombinator(a, b).
			final StringBuilder descendantSelectorVarSb = new StringBuilder(DESCENDANT_COMBINATOR_SELECTOR_VAR_PREFIX)
					.append(ancestorSelectorVar)
					.append("_")
					.append(simpleSelectorVar);

			w.append(getClassName()).append(" ").append(descendantSelectorVarSb);
			w.append(" = new ");
			w.append(getClassName()).append('(');
			w.append(ancestorSelectorVar);
			w.append(", ");
			w.append(simpleSelectorVar);
			w.append(");\n");

			this.descendantCombinatorSelectorVars.put(descendantCombinatorSelector.toString(), descendantSelectorVarSb.toString());

			return descendantSelectorVarSb.toString();
		}
	}

	private DescendantSelector get(final org.w3c.css.sac.Selector s) {

		if (!matches(s)) {

			throw new IllegalArgumentException("Given selector is not a DescendantSelector");
		}

		return (DescendantSelector) s;
	}

	@Override
	public boolean matches(final Condition condition) {

		return false;
	}

	@Override
	public String getClassName() {

		return "ej.style.selector.combinator.DescendantCombinator";
	}

	@Override
	public boolean matches(final org.w3c.css.sac.Selector selector) {

		return selector instanceof DescendantSelectorImpl;
	}
}
