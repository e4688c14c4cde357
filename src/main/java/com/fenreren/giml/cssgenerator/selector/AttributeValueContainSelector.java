/*
 * Handles substring attribute conditions such as [title*=x]; the inherited generate writes the
 * declaration with this class's runtime class name and the "attrValueContain" variable prefix.
 */
package com.fenreren.giml.cssgenerator.selector;

import com.steadystate.css.parser.selectors.SubstringAttributeConditionImpl;

import org.w3c.css.sac.Condition;

public class AttributeValueContainSelector extends AbstractAttributeSelector {

	@Override
	public boolean matches(final Condition condition) {

		return condition instanceof SubstringAttributeConditionImpl;
	}

	@Override
	public String getClassName() {

		return "ej.style.selector.AttributeValueContainSelector";
	}

	@Override
	protected String getSelectorVariablePrefix() {

		return "attrValueContain";
	}
}
