/*
 * Describes the top-level launch settings page, laid out as two labelled groups: one with browse
 * fields for an executable file and a feature file, and one with a text field for the output name.
 * getContent builds the whole layout anew on each call. Each option is tied to one of the public
 * property key constants, so code outside this page can refer to the same keys.
 */
package com.fenreren.kf.tool.firmwarelinker;

import com.fenreren.microej.workbench.extension.Page;
import com.fenreren.microej.workbench.extension.PagesResolver;
import com.fenreren.microej.workbench.std.launch.ext.BrowseOption;
import com.fenreren.microej.workbench.std.launch.ext.Description;
import com.fenreren.microej.workbench.std.launch.ext.Group;
import com.fenreren.microej.workbench.std.launch.ext.LabelGroup;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.StringLabel;
import com.fenreren.microej.workbench.std.launch.ext.TextFieldOption;
import com.fenreren.microej.workbench.std.launch.ext.expr.Expression;

/**
 * Launches page.
 */
public class RootPage implements Page {

	/**
	 * Keys for the two browse options in getInputFilesGroup; public so other code can use the same
	 * names.
	 */
	public static final String EXECUTABLE_FILE_PROPERTY = "executable.filename"; //$NON-NLS-1$
	public static final String FEATURE_FILE_PROPERTY = "feature.filename"; //$NON-NLS-1$

	/**
	 * Key for the output name text field, whose initial value is "firmware.out".
	 */
	public static final String OUTPUT_NAME_PROPERTY = "firmware.output.name"; //$NON-NLS-1$

	@Override
	public String getParent() {
		// root page
		return null;
	}

	@Override
	public String getName() {
		return Messages.CATEGORY_ROOT;
	}

	@Override
	public Description getDescription() {
		return null;
	}

	@Override
	public Expression getVisibility() {
		// always visible
		return null;
	}

	@Override
	public PageContent getContent() {
		// The input files group comes before the output group in this array.
		PageContent[] content = new PageContent[] {
				getInputFilesGroup(),
				getOutputGroup(),
		};
		return new Group(content, 1);
	}

	/**
	 * Creates the content for the browse input files group.
	 *
	 * @return the created {@link PageContent}.
	 */
	private Group getInputFilesGroup() {
		//@formatter:off
		BrowseOption executableFileOption = new BrowseOption(
				new StringLabel(Messages.LABEL_EXECUTABLE_FILE),
				EXECUTABLE_FILE_PROPERTY,
				Messages.BROWSE_EXECUTABLE_FILE_LABEL,
				Messages.BROWSE_EXECUTABLE_FILE_TITLE, new String[] { "*" }); //$NON-NLS-1$

		// Both browse options pass the single pattern "*" as their filter, matching any file name,
		// so neither file type is restricted.
		BrowseOption featureFileOption = new BrowseOption(
				new StringLabel(Messages.LABEL_FEATURE_FILE),
				FEATURE_FILE_PROPERTY,
				Messages.BROWSE_FEATURE_FILE_LABEL,
				Messages.BROWSE_FEATURE_FILE_TITLE, new String[] { "*" }); //$NON-NLS-1$
		//@formatter:on

		PageContent[] pageContents = { executableFileOption, featureFileOption };

		return new LabelGroup(Messages.GROUP_BROWSE_INPUT_FILES, pageContents, 1);
	}

	/**
	 * Creates the content for the Output group.
	 *
	 * @return the created {@link PageContent}.
	 */
	private Group getOutputGroup() {
		//@formatter:off
		TextFieldOption outputNameOption = new TextFieldOption(
				new StringLabel(Messages.LABEL_OUTPUT_NAME),
				OUTPUT_NAME_PROPERTY);
		//@formatter:on
		
		outputNameOption.setInitialValue("firmware.out"); //$NON-NLS-1$

		// The group holds only the output name option, already given its starting value above.
		PageContent[] pageContents = { outputNameOption };

		return new LabelGroup(Messages.GROUP_OUTPUT, pageContents, 1);
	}

	/**
	 * Left empty, so this page does nothing with the resolver.
	 */
	@Override
	public void finalize(PagesResolver pagesResolver) {
		// nothing
	}
}
