/*
 * Writes Java declarations for CSS child selectors (E > F) to a StringWriter and returns the
 * declared variable name. The parser's child selector is read through the DescendantSelector
 * interface for its parent and child parts. Both parts become variables through SelectorFactory
 * before one ChildCombinator declaration is written. A cache keyed on the two operand names makes
 * a repeated pair return the earlier variable without writing anything.
 */
package com.fenreren.giml.cssgenerator.selector;

import com.steadystate.css.parser.selectors.ChildSelectorImpl;

import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Map;

import org.w3c.css.sac.Condition;
import org.w3c.css.sac.DescendantSelector;

public class ChildCombinator implements Selector {

	private static final String CHILD_COMBINATOR_SELECTOR_VAR_PREFIX = "childCombi_";
	/**
	 * The key is the parent and child variable names joined with no separator, and the value is
	 * the variable declared for them.
	 */
	private final Map<String, String> childCombinatorSelectorVars = new Hashtable<String, String>();

	@Override
	public String generate(final Condition c, final StringWriter w) throws IllegalArgumentException {

		throw new RuntimeException();
	}

	@Override
	public String generate(final org.w3c.css.sac.Selector s, final StringWriter w) throws IllegalArgumentException {

		final DescendantSelector descendantSelector = get(s);

		// The parent is resolved before the child, and both before this declaration, so any
		// declarations they write come first in w.
		final String ancestorSelectorVar = SelectorFactory.create(descendantSelector.getAncestorSelector(), w);
		final String simpleSelectorVar = SelectorFactory.create(descendantSelector.getSimpleSelector(), w);

		final StringBuilder childCombinatorSelector = new StringBuilder(ancestorSelectorVar)
				.append(simpleSelectorVar);
		final String storedChildCombinatorSelectorVar = this.childCombinatorSelectorVars.get(childCombinatorSelector.toString());

		if (storedChildCombinatorSelectorVar != null) {

			return storedChildCombinatorSelectorVar;
		}
		else {

			// Parent "a" and child "b" give "childCombi_a_b", declared as new
			// ej.style.selector.combinator.ChildCombinator(a, b).
			final StringBuilder childCombinatorSelectorVarSb = new StringBuilder(CHILD_COMBINATOR_SELECTOR_VAR_PREFIX)
					.append(ancestorSelectorVar)
					.append("_")
					.append(simpleSelectorVar);

			w.append(getClassName()).append(" ").append(childCombinatorSelectorVarSb);
			w.append(" = new ");
			w.append(getClassName()).append('(');
			w.append(ancestorSelectorVar);
			w.append(", ");
			w.append(simpleSelectorVar);
			w.append(");\n");

			this.childCombinatorSelectorVars.put(childCombinatorSelector.toString(), childCombinatorSelectorVarSb.toString());

			return childCombinatorSelectorVarSb.toString();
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

		return "ej.style.selector.combinator.ChildCombinator";
	}

	@Override
	public boolean matches(final org.w3c.css.sac.Selector selector) {

		return selector instanceof ChildSelectorImpl;
	}
}
