/*
 * Handles one-of attribute conditions such as [class~=x], which match a word in a space-separated
 * list; the inherited generate uses this class name and the "attrValueList" prefix.
 */
package com.fenreren.giml.cssgenerator.selector;

import com.steadystate.css.parser.selectors.OneOfAttributeConditionImpl;

import org.w3c.css.sac.Condition;

public class AttributeValueListSelector extends AbstractAttributeSelector {

	@Override
	public boolean matches(final Condition condition) {

		return condition instanceof OneOfAttributeConditionImpl;
	}

	@Override
	public String getClassName() {

		return "ej.style.selector.AttributeValueListSelector";
	}

	@Override
	protected String getSelectorVariablePrefix() {

		return "attrValueList";
	}
}
