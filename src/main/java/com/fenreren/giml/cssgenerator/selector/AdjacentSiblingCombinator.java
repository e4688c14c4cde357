/*
 * Writes Java declarations for CSS adjacent-sibling selectors (E + F) to a StringWriter and
 * returns the name of the declared variable. Both operands are first turned into variables through
 * SelectorFactory, and then one AdjacentSiblingCombinator is declared from them. A cache keyed on
 * the operand names lets a repeated pair reuse the earlier variable instead of declaring it again.
 * Only the selector form is handled, because conditions are never matched.
 */
package com.fenreren.giml.cssgenerator.selector;

import com.steadystate.css.parser.selectors.DirectAdjacentSelectorImpl;

import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Map;

import org.w3c.css.sac.Condition;
import org.w3c.css.sac.SiblingSelector;

public class AdjacentSiblingCombinator implements Selector {

	private static final String ADJACENT_SIBLING_SELECTOR_VAR_PREFIX = "adjacentSibling_";
	/**
	 * The key is the two operand variable names joined with no separator, and the value is the
	 * variable declared for that pair.
	 */
	private final Map<String, String> adjacentSiblingSelectorVars = new Hashtable<String, String>();

	@Override
	public String generate(final Condition c, final StringWriter w) throws IllegalArgumentException {

		throw new RuntimeException();
	}

	@Override
	public String generate(final org.w3c.css.sac.Selector s, final StringWriter w) throws IllegalArgumentException {

		final SiblingSelector siblingSelector = get(s);

		// Both operands are resolved before this declaration is written, so any declarations they
		// add to w come before the line that refers to them.
		final String selectorVar = SelectorFactory.create(siblingSelector.getSelector(), w);
		final String siblingSelectorVar = SelectorFactory.create(siblingSelector.getSiblingSelector(), w);

		final StringBuilder adjacentSiblingSelector = new StringBuilder(selectorVar)
				.append(siblingSelectorVar);
		final String storedAdjacentSiblingSelectorVar = this.adjacentSiblingSelectorVars.get(adjacentSiblingSelector.toString());

		if (storedAdjacentSiblingSelectorVar != null) {

			return storedAdjacentSiblingSelectorVar;
		}
		else {

			// Operands "a" and "b" give "adjacentSibling_a_b", declared as new
			// ej.style.selector.combinator.AdjacentSiblingCombinator(a, b).
			final StringBuilder adjancentSiblingSelectorVarSb = new StringBuilder(ADJACENT_SIBLING_SELECTOR_VAR_PREFIX)
					.append(selectorVar)
					.append("_")
					.append(siblingSelectorVar);

			w.append(getClassName()).append(" ").append(adjancentSiblingSelectorVarSb);
			w.append(" = new ");
			w.append(getClassName()).append('(');
			w.append(selectorVar);
			w.append(", ");
			w.append(siblingSelectorVar);
			w.append(");\n");

			this.adjacentSiblingSelectorVars.put(adjacentSiblingSelector.toString(), adjancentSiblingSelectorVarSb.toString());

			return adjancentSiblingSelectorVarSb.toString();
		}
	}

	private SiblingSelector get(final org.w3c.css.sac.Selector s) {

		if (!matches(s)) {

			throw new IllegalArgumentException("Given selector is not a SiblingSelector");
		}

		return (SiblingSelector) s;
	}

	@Override
	public boolean matches(final Condition condition) {

		return false;
	}

	@Override
	public String getClassName() {

		return "ej.style.selector.combinator.AdjacentSiblingCombinator";
	}

	@Override
	public boolean matches(final org.w3c.css.sac.Selector selector) {

		return selector instanceof DirectAdjacentSelectorImpl;
	}
}
