package com.fenreren.giml.cssgenerator.selector;

import java.io.StringWriter;
import java.util.Map;
import java.util.WeakHashMap;

import org.w3c.css.sac.Condition;

/**
 * Hands a selector or a condition to the first generator that matches it. The generators remember
 * the variables they declared, so each writer, that is each generation, has its own.
 */
public class SelectorFactory {

	private static final Map<StringWriter, Selector[]> SELECTORS = new WeakHashMap<StringWriter, Selector[]>();

	private SelectorFactory() {
	}

	private static synchronized Selector[] getSelectors(final StringWriter w) {

		Selector[] selectors = SELECTORS.get(w);
		if (selectors == null) {
			selectors = new Selector[] { new ClassSelector(), new AttributeSetSelector(), new AttributeValueSelector(),
					new AttributeValueListSelector(), new AttributeValuePrefixSelector(), new AttributeValueStartSelector(),
					new AttributeValueEndSelector(), new AttributeValueContainSelector(), new UniversalSelector(),
					new AndCombinatorSelector(), new DescendantCombinator(), new ChildCombinator(),
					new AdjacentSiblingCombinator() };
			SELECTORS.put(w, selectors);
		}
		return selectors;
	}

	/**
	 * @return the variable of the selector
	 * @throws IllegalArgumentException if no generator supports the selector
	 */
	public static String create(final org.w3c.css.sac.Selector s, final StringWriter w) throws IllegalArgumentException {

		for (final Selector selector : getSelectors(w)) {
			if (selector.matches(s)) {
				return selector.generate(s, w);
			}
		}
		throw new IllegalArgumentException(String.format("Unsupported CSS selector: %s", s));
	}

	/**
	 * @return the variable of the condition
	 * @throws IllegalArgumentException if no generator supports the condition
	 */
	public static String create(final Condition c, final StringWriter w) throws IllegalArgumentException {

		for (final Selector selector : getSelectors(w)) {
			if (selector.matches(c)) {
				return selector.generate(c, w);
			}
		}
		throw new IllegalArgumentException(String.format("Unsupported CSS condition: %s", c));
	}
}
