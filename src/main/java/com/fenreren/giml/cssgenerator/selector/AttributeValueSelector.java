package com.fenreren.giml.cssgenerator.selector;

import com.steadystate.css.parser.selectors.AttributeConditionImpl;

import org.w3c.css.sac.Condition;

/**
 * Matches only attribute conditions with a value, such as [lang=en], the complement of
 * AttributeSetSelector for the same condition type.
 */
public class AttributeValueSelector extends AbstractAttributeSelector {

	@Override
	public boolean matches(final Condition condition) {

		if (!(condition instanceof AttributeConditionImpl)) {

			return false;
		}

		final AttributeConditionImpl c = (AttributeConditionImpl) condition;

		if (c.getValue() == null) {

			return false;
		}

		return true;
	}

	@Override
	public String getClassName() {

		return "ej.style.selector.AttributeValueSelector";
	}

	@Override
	protected String getSelectorVariablePrefix() {

		return "attrValue";
	}
}
