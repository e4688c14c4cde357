/*
 * Handles hyphen-prefix attribute conditions such as [lang|=en], which match "en" or "en-" and
 * more; the inherited generate uses this class name and the "attrValuePrefix" prefix.
 */
package com.fenreren.giml.cssgenerator.selector;

import com.steadystate.css.parser.selectors.BeginHyphenAttributeConditionImpl;

import org.w3c.css.sac.Condition;

public class AttributeValuePrefixSelector extends AbstractAttributeSelector {

	@Override
	public boolean matches(final Condition condition) {

		return condition instanceof BeginHyphenAttributeConditionImpl;
	}

	@Override
	public String getClassName() {

		return "ej.style.selector.AttributeValuePrefixSelector";
	}

	@Override
	protected String getSelectorVariablePrefix() {

		return "attrValuePrefix";
	}
}
