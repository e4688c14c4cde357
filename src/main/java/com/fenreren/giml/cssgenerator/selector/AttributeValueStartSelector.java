/*
 * Handles prefix attribute conditions such as [href^=http]; the inherited generate writes the
 * declaration with this class's runtime class name and the "attrValueStart" variable prefix.
 */
package com.fenreren.giml.cssgenerator.selector;

import com.steadystate.css.parser.selectors.PrefixAttributeConditionImpl;

import org.w3c.css.sac.Condition;

public class AttributeValueStartSelector extends AbstractAttributeSelector {

	@Override
	public boolean matches(final Condition condition) {

		return condition instanceof PrefixAttributeConditionImpl;
	}

	@Override
	public String getClassName() {

		return "ej.style.selector.AttributeValueStartSelector";
	}

	@Override
	protected String getSelectorVariablePrefix() {

		return "attrValueStart";
	}
}
