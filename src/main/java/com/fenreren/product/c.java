package com.fenreren.product;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * An Ant task that runs a tool: its attributes set the tool's options, and the errors the tool
 * records fail the build.
 */
public abstract class c extends Task {

	private b tool;

	/** @return the tool of the task */
	protected abstract b a();

	private b tool() {
		if (tool == null) {
			tool = a();
		}
		return tool;
	}

	public a getOptions() {
		return tool().getOptions();
	}

	@Override
	public void execute() throws BuildException {
		b t = tool();
		t.run();
		if (t.c_2.hasError()) {
			for (String error : t.c_2.getErrors()) {
				log(error, Project.MSG_ERR);
			}
			throw new BuildException(String.join("\n", t.c_2.getErrors())); //$NON-NLS-1$
		}
	}
}
