package com.fenreren.giml.cssgenerator.selector;

import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Map;

import org.w3c.css.sac.AttributeCondition;
import org.w3c.css.sac.Condition;

/**
 * Shared generator for attribute conditions: declares one variable per distinct prefix, name and
 * value, then reuses it.
 */
public abstract class AbstractAttributeSelector implements Selector {

	private final Map<String, String> attributeSelectorVars = new Hashtable<String, String>();

	@Override
	public String generate(final Condition c, final StringWriter w) throws IllegalArgumentException {

		final AttributeCondition condition = get(c);

		final String localName = condition.getLocalName();
		final String value = condition.getValue();

		final String varPrefix = getSelectorVariablePrefix();

		// Lookup key: prefix "attrValueStart", name "lang", value "en" give
		// "attrValueStart[lang=en]", so [ab=c] and [a=bc] stay apart.
		final StringBuilder attributeSelector = new StringBuilder(varPrefix)
				.append('[').append(localName)
				.append('=').append(value).append(']');
		final String storedAttributeSelectorVar = this.attributeSelectorVars.get(attributeSelector.toString());

		if (storedAttributeSelectorVar != null) {

			return storedAttributeSelectorVar;
		}
		else {

			// For that example the declared variable is "attrValueStart_lang_en". A presence-only
			// condition such as [lang] has no value: "attrSet_lang", given the name alone.
			// Characters that cannot be in a Java name become '_': [href$=".png"] gives
			// "attrValueEnd_href__png".
			final StringBuilder attributeSelectorVarSb = new StringBuilder(varPrefix)
					.append("_")
					.append(localName.replaceAll("\\W", "_"));
			if (value != null) {
				attributeSelectorVarSb.append("_").append(value.replaceAll("\\W", "_"));
			}
			// [a-b] and [a_b] give the same name; the later one is numbered.
			if (this.attributeSelectorVars.containsValue(attributeSelectorVarSb.toString())) {
				attributeSelectorVarSb.append("_").append(this.attributeSelectorVars.size());
			}

			w.append(getClassName()).append(" ").append(attributeSelectorVarSb);
			w.append(" = new ");
			w.append(getClassName()).append('(');
			w.append("\"").append(localName).append("\"");
			if (value != null) {
				w.append(", \"").append(value).append("\"");
			}
			w.append(");\n");

			// Recording the name keeps the generated code from declaring the same variable twice.
			this.attributeSelectorVars.put(attributeSelector.toString(), attributeSelectorVarSb.toString());

			return attributeSelectorVarSb.toString();
		}
	}

	private AttributeCondition get(final Condition condition) throws IllegalArgumentException {

		if (!matches(condition)) {

			throw new IllegalArgumentException("Given condition is not an AttributeCondition");
		}

		return (AttributeCondition) condition;
	}

	/**
	 * Only conditions are handled; this overload always throws.
	 */
	@Override
	public String generate(final org.w3c.css.sac.Selector s, final StringWriter w) throws IllegalArgumentException {

		throw new RuntimeException();
	}

	@Override
	public boolean matches(final org.w3c.css.sac.Selector selector) {

		return false;
	}

	/**
	 * Used in both the key and the variable name, which keeps subclasses' variables apart in the
	 * generated code.
	 */
	protected abstract String getSelectorVariablePrefix();
}
