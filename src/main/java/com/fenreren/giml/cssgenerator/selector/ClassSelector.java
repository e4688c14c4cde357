/*
 * Writes one Java declaration for each distinct CSS class name (.name) to a StringWriter and
 * returns the variable name for it. The raw class value is the cache key, so a class seen again
 * returns its earlier variable and writes nothing. New names are made valid for Java and, when two
 * names clash, the later one is numbered by the cache size. Only the condition form is handled,
 * because selectors are never matched.
 */
package com.fenreren.giml.cssgenerator.selector;

import com.steadystate.css.parser.selectors.ClassConditionImpl;

import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Map;

import org.w3c.css.sac.AttributeCondition;
import org.w3c.css.sac.Condition;

public class ClassSelector implements Selector {

	private static final String CLASS_SELECTOR_VAR_PREFIX = "class_";
	/**
	 * Keys are the class values as written in the CSS, and values are the variable names made from
	 * them; entries are never removed.
	 */
	private final Map<String, String> classSelectorVars = new Hashtable<String, String>();

	@Override
	public String generate(final Condition c, final StringWriter w) throws IllegalArgumentException {

		final AttributeCondition condition = get(c);

		final String value = condition.getValue();

		final String storedClassSelectorVar = this.classSelectorVars.get(value);

		if (storedClassSelectorVar != null) {

			return storedClassSelectorVar;
		}
		else {

			// Class "header" declares ej.style.selector.ClassSelector class_header = new
			// ej.style.selector.ClassSelector("header"); and returns "class_header". Characters that
			// cannot be in a Java name become '_': "menu-item" gives "class_menu_item".
			final StringBuilder classSelectorVarSb = new StringBuilder(CLASS_SELECTOR_VAR_PREFIX)
					.append(value.replaceAll("\\W", "_"));
			// "menu-item" and "menu_item" give the same name; the later one is numbered.
			if (this.classSelectorVars.containsValue(classSelectorVarSb.toString())) {
				// The suffix is the count of classes stored so far: with three stored, the name
				// becomes "class_menu_item_3".
				classSelectorVarSb.append("_").append(this.classSelectorVars.size());
			}

			w.append(getClassName()).append(" ").append(classSelectorVarSb);
			w.append(" = new ");
			w.append(getClassName()).append("(\"");
			w.append(value);
			w.append("\");\n");

			// The entry is stored after the declaration is written, so the next clash counts this
			// class in its suffix.
			this.classSelectorVars.put(value, classSelectorVarSb.toString());

			return classSelectorVarSb.toString();
		}
	}

	private AttributeCondition get(final Condition condition) {

		if (!matches(condition)) {

			throw new IllegalArgumentException("Given condition is not an AttributeCondition");
		}

		return (AttributeCondition) condition;
	}

	@Override
	public boolean matches(final Condition condition) {

		return condition instanceof ClassConditionImpl;
	}

	@Override
	public String getClassName() {

		return "ej.style.selector.ClassSelector";
	}

	@Override
	public String generate(final org.w3c.css.sac.Selector s, final StringWriter w) throws IllegalArgumentException {

		throw new RuntimeException();
	}

	@Override
	public boolean matches(final org.w3c.css.sac.Selector selector) {

		return false;
	}
}
