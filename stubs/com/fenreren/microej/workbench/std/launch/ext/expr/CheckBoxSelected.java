/*
 * Stand-in for the workbench extension API, the host program that shows launch pages, which no
 * registry serves. It keeps the values set on it so that the host's part can show and change them.
 */
package com.fenreren.microej.workbench.std.launch.ext.expr;

import com.fenreren.microej.workbench.std.launch.ext.CheckBoxOption;

/**
 * True while the check box is checked.
 */
public class CheckBoxSelected implements Expression {

	private final CheckBoxOption checkBox;

	public CheckBoxSelected(CheckBoxOption checkBox) {
		this.checkBox = checkBox;
	}

	@Override
	public boolean evaluate() {
		return checkBox.getSelection();
	}
}
