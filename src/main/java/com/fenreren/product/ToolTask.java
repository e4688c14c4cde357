package com.fenreren.product;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * An Ant task that runs a tool: its attributes set the tool's options, and the errors the tool
 * records fail the build.
 */
public abstract class ToolTask extends Task {

	private Tool tool;

	/** @return the tool of the task */
	protected abstract Tool createTool();

	private Tool tool() {
		if (tool == null) {
			tool = createTool();
		}
		return tool;
	}

	public ToolOptions getOptions() {
		return tool().getOptions();
	}

	@Override
	public void execute() throws BuildException {
		Tool t = tool();
		t.run();
		if (t.errors.hasError()) {
			for (String error : t.errors.getErrors()) {
				log(error, Project.MSG_ERR);
			}
			throw new BuildException(String.join("\n", t.errors.getErrors())); //$NON-NLS-1$
		}
	}
}
