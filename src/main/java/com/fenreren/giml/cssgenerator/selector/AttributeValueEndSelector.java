/*
 * Handles suffix attribute conditions such as [href$=".png"]; the inherited generate writes the
 * declaration with this class's runtime class name and the "attrValueEnd" prefix.
 */
package com.fenreren.giml.cssgenerator.selector;

import com.steadystate.css.parser.selectors.SuffixAttributeConditionImpl;

import org.w3c.css.sac.Condition;

public class AttributeValueEndSelector extends AbstractAttributeSelector {

	@Override
	public boolean matches(final Condition condition) {

		return condition instanceof SuffixAttributeConditionImpl;
	}

	@Override
	public String getClassName() {

		return "ej.style.selector.AttributeValueEndSelector";
	}

	@Override
	protected String getSelectorVariablePrefix() {

		return "attrValueEnd";
	}
}
