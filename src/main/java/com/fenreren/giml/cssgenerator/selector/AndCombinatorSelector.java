/*
 * Writes Java declarations for compound CSS selectors, where every part must hold, and returns the
 * declared variable name. Two inputs reach it: an AND of two conditions such as .a.b, and a
 * conditional selector that pairs a simple selector with a condition such as p.a. Both forms
 * resolve their operands through SelectorFactory, write one AndCombinator declaration to the
 * writer and record it in a shared cache, so a repeated operand pair returns the earlier variable.
 * A universal simple selector is dropped, so *.a yields just the variable for .a.
 */
package com.fenreren.giml.cssgenerator.selector;

import com.steadystate.css.parser.selectors.AndConditionImpl;
import com.steadystate.css.parser.selectors.ConditionalSelectorImpl;

import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Map;

import org.w3c.css.sac.CombinatorCondition;
import org.w3c.css.sac.Condition;
import org.w3c.css.sac.ConditionalSelector;
import org.w3c.css.sac.SimpleSelector;

public class AndCombinatorSelector implements Selector {

	private static final String AND_COMBINATOR_SELECTOR_VAR_PREFIX = "andCombi_";
	/**
	 * Used only to test whether the simple part of a conditional selector is universal.
	 */
	private static final UniversalSelector UNIVERSAL_SELECTOR = new UniversalSelector();

	/**
	 * Shared by both generate methods and keyed on the two operand names joined with no separator.
	 */
	private final Map<String, String> andCombinatorSelectorVars = new Hashtable<String, String>();

	@Override
	public String generate(final Condition c, final StringWriter w) throws IllegalArgumentException {

		final CombinatorCondition condition = get(c);

		// Both conditions are resolved before this declaration is written, so their own
		// declarations come first in w.
		final String firstConditionVar = SelectorFactory.create(condition.getFirstCondition(), w);
		final String secondConditionVar = SelectorFactory.create(condition.getSecondCondition(), w);

		final StringBuilder andCombinatorSelector = new StringBuilder(firstConditionVar)
				.append(secondConditionVar);
		final String storedAndCombinatorSelectorVar = this.andCombinatorSelectorVars.get(andCombinatorSelector.toString());

		if (storedAndCombinatorSelectorVar != null) {

			return storedAndCombinatorSelectorVar;
		}
		else {

			// Condition operands "a" and "b" give "andCombinatorSelector_a_b"; the selector form
			// below uses the shorter prefix "andCombi_".
			final StringBuilder andCombinatorSelectorVarSb = new StringBuilder("andCombinatorSelector_")
					.append(firstConditionVar)
					.append("_")
					.append(secondConditionVar);

			w.append(getClassName()).append(" ").append(andCombinatorSelectorVarSb);
			w.append(" = new ");
			w.append(getClassName()).append('(');
			w.append(firstConditionVar);
			w.append(", ");
			w.append(secondConditionVar);
			w.append(");\n");

			this.andCombinatorSelectorVars.put(andCombinatorSelector.toString(), andCombinatorSelectorVarSb.toString());

			return andCombinatorSelectorVarSb.toString();
		}
	}

	private CombinatorCondition get(final Condition condition) {

		if (!matches(condition)) {

			throw new IllegalArgumentException("Given condition is not an AndConditionImpl");
		}

		return (CombinatorCondition) condition;
	}

	@Override
	public boolean matches(final Condition condition) {

		// Only the AND kind of combinator condition is accepted, and get rejects any other kind
		// with an IllegalArgumentException.
		return condition instanceof AndConditionImpl;
	}

	@Override
	public String getClassName() {

		return "ej.style.selector.combinator.AndCombinator";
	}

	@Override
	public String generate(final org.w3c.css.sac.Selector s, final StringWriter w) throws IllegalArgumentException {

		final ConditionalSelector conditionalSelector = get(s);

		final SimpleSelector firstSelector = conditionalSelector.getSimpleSelector();

		// A universal simple selector adds nothing: only the condition is generated.
		if (UNIVERSAL_SELECTOR.matches(firstSelector)) {

			return SelectorFactory.create(conditionalSelector.getCondition(), w);
		}
		else {

			// The simple selector is resolved before the condition, so its declaration is written
			// first and both exist before they are referenced.
			final String simpleSelectorVar = SelectorFactory.create(conditionalSelector.getSimpleSelector(), w);
			final String conditionSelectorVar = SelectorFactory.create(conditionalSelector.getCondition(), w);

			final StringBuilder andCombinatorSelector = new StringBuilder(simpleSelectorVar)
					.append(conditionSelectorVar);
			final String storedAndCombinatorSelectorVar = this.andCombinatorSelectorVars.get(andCombinatorSelector.toString());

			if (storedAndCombinatorSelectorVar != null) {

				return storedAndCombinatorSelectorVar;
			}
			else {

				// Simple selector "s" with condition "c" gives "andCombi_s_c", declared as new
				// ej.style.selector.combinator.AndCombinator(s, c).
				final StringBuilder andCombinatorSelectorVarSb = new StringBuilder(AND_COMBINATOR_SELECTOR_VAR_PREFIX)
						.append(simpleSelectorVar)
						.append("_")
						.append(conditionSelectorVar);

				w.append(getClassName()).append(" ").append(andCombinatorSelectorVarSb);
				w.append(" = new ");
				w.append(getClassName()).append('(');
				w.append(simpleSelectorVar);
				w.append(", ");
				w.append(conditionSelectorVar);
				w.append(");\n");

				this.andCombinatorSelectorVars.put(andCombinatorSelector.toString(), andCombinatorSelectorVarSb.toString());

				return andCombinatorSelectorVarSb.toString();
			}
		}
	}

	private ConditionalSelector get(final org.w3c.css.sac.Selector selector) {

		if (!matches(selector)) {

			throw new IllegalArgumentException("Given selector is not a ConditionalSelector");
		}

		return (ConditionalSelector) selector;
	}

	@Override
	public boolean matches(final org.w3c.css.sac.Selector selector) {

		return selector instanceof ConditionalSelectorImpl;
	}
}
