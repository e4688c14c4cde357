/*
 * Stand-in for the workbench extension API, the host program that shows launch pages, which no
 * registry serves. It keeps the values set on it so that the host's part can show and change them.
 */
package com.fenreren.microej.workbench.std.launch.ext;

import java.util.ArrayList;
import java.util.List;

import com.fenreren.microej.workbench.std.launch.ext.expr.Expression;
import com.fenreren.microej.workbench.std.launch.ext.validator.FileOptionValidator;

/**
 * An option: a label and the property its value is stored under.
 */
public abstract class Option implements PageContent {

	private final String label;
	private final String propertyName;
	private String value;
	private Description description;
	private Expression enableCondition;
	private final List<OptionChangedListener> listeners = new ArrayList<OptionChangedListener>();

	protected Option(String label, String propertyName) {
		this.label = label;
		this.propertyName = propertyName;
	}

	public String getLabel() {
		return label;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setInitialValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Changes the value, as the user does, and tells the listeners.
	 */
	public void setValue(String value) {
		this.value = value;
		for (OptionChangedListener listener : listeners) {
			listener.changed();
		}
	}

	public void addOptionChangedListener(OptionChangedListener listener) {
		listeners.add(listener);
	}

	public void setDescription(Description description) {
		this.description = description;
	}

	public Description getDescription() {
		return description;
	}

	public void setEnableCondition(Expression enableCondition) {
		this.enableCondition = enableCondition;
	}

	/** @return whether the option can be changed: no condition, or a true one */
	public boolean isEnabled() {
		return enableCondition == null || enableCondition.evaluate();
	}

	public void setOptionValidator(FileOptionValidator validator) {
	}
}
