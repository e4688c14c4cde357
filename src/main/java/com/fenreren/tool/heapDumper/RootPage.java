package com.fenreren.tool.heapDumper;

import com.fenreren.microej.workbench.extension.Page;
import com.fenreren.microej.workbench.extension.PagesResolver;
import com.fenreren.microej.workbench.std.launch.ext.BrowseOption;
import com.fenreren.microej.workbench.std.launch.ext.ButtonBrowse;
import com.fenreren.microej.workbench.std.launch.ext.ButtonRemove;
import com.fenreren.microej.workbench.std.launch.ext.Description;
import com.fenreren.microej.workbench.std.launch.ext.Group;
import com.fenreren.microej.workbench.std.launch.ext.LabelGroup;
import com.fenreren.microej.workbench.std.launch.ext.ListButton;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.PathListOption;
import com.fenreren.microej.workbench.std.launch.ext.StringLabel;
import com.fenreren.microej.workbench.std.launch.ext.TextFieldOption;
import com.fenreren.microej.workbench.std.launch.ext.XHTMLDescription;
import com.fenreren.microej.workbench.std.launch.ext.expr.Expression;

/**
 * Launch page with three groups; the PROPERTY_* strings are the keys under which the chosen values
 * are stored, so renaming one orphans saved configurations.
 */
public class RootPage implements Page {

	/** The application property id to store the application file name. */
	public static final String PROPERTY_APPLICATION_FILE = "application.filename"; //$NON-NLS-1$

	/**
	 * The additional applications property id that stores additionnal
	 * applications files names.
	 */
	public static final String PROPERTY_ADDITIONAL_APPLICATIONS_FILES = "additional.application.filenames"; //$NON-NLS-1$

	/**
	 * The output name property id to store the dump name.
	 */
	public static final String PROPERTY_OUTPUT_NAME = "output.name"; //$NON-NLS-1$

	/**
	 * The heap file property id to store the heap file name.
	 */
	public static final String PROPERTY_HEAP_FILE = "heap.filename"; //$NON-NLS-1$


	@Override
	public String getParent() {
		// A null parent places this page at the top level.
		return null;
	}

	@Override
	public String getName() {
		return Messages.CATEGORY_ROOT;
	}

	@Override
	public Description getDescription() {
		// No description is shown for this page.
		return null;
	}

	@Override
	public PageContent getContent() {
		// The array order fixes the group order: application, heap, then output.
		PageContent[] content = new PageContent[] { getAppGroup(), getMemoryGroup(), getOutputGroup() };
		return new Group(content, 1);
	}

	/**
	 * Creates the group to choose the target application.
	 *
	 * @return the created group.
	 */
	public Group getAppGroup() {
		// -------------------------------------------------------
		// Application field.
		BrowseOption main = new BrowseOption(new StringLabel(Messages.LABEL_APPLICATION), PROPERTY_APPLICATION_FILE,
				Messages.LABEL_BROWSE, Messages.LABEL_APPLICATION, new String[] { "*" }); //$NON-NLS-1$
		main.setDescription(new XHTMLDescription(Messages.DESCRIPTION_APPLICATION));

		// Additional application field.
		ListButton addListButton = new ButtonBrowse(1, Messages.LABEL_APPLICATION, new String[] { "*" }); //$NON-NLS-1$
		addListButton.setButtonText(Messages.ADDITIONAL_APP_BTN_ADD);

		ListButton removeListButton = new ButtonRemove();
	    removeListButton.setButtonText(Messages.ADDITIONAL_APP_BTN_REMOVE);

		ListButton[] listButtons = new ListButton[] { addListButton, removeListButton };
		// The "," argument joins all additional application paths into the single
		// PROPERTY_ADDITIONAL_APPLICATIONS_FILES value.
		PathListOption extras = new PathListOption(new StringLabel(Messages.LABEL_ADDITIONAL_APPLICATIONS),
				PROPERTY_ADDITIONAL_APPLICATIONS_FILES, listButtons, 4, ","); //$NON-NLS-1$
		extras.setDescription(new XHTMLDescription(Messages.DESCRIPTION_ADDITIONAL_APPLICATION));

		// Choice for the group.
		return new LabelGroup(Messages.LABEL_APPLICATION_GROUP, new PageContent[] { main, extras },
				1);
	}

	/**
	 * Creates the group which allow you to select the heap hex file
	 *
	 * @return the created group.
	 */
	private Group getMemoryGroup() {
		// Heap file name field.
		BrowseOption main = new BrowseOption(new StringLabel(Messages.LABEL_HEAP), PROPERTY_HEAP_FILE,
				Messages.LABEL_BROWSE, Messages.LABEL_HEAP, new String[] { "*.hex" }); // $NON-NLS-1$

		// The browse filter above only offers files ending in .hex.
		main.setDescription(new XHTMLDescription(Messages.DESCRIPTION_HEAP_MEMORY));

		PageContent[] pageContents = new PageContent[] { main };
		return new LabelGroup(Messages.GROUP_MEMORY, pageContents, 1);
	}

	/**
	 * Creates the group to select output dump name
	 *
	 * @return the created group.
	 */
	private Group getOutputGroup() {
		// Output filename field.
		TextFieldOption main = new TextFieldOption(new StringLabel(Messages.LABEL_OUTPUT_NAME), PROPERTY_OUTPUT_NAME);
		// Prefilled so the dump gets a name even if the user leaves the field untouched.
		main.setInitialValue("application.heap");

		// Choice for the group.
		PageContent[] pageContents = new PageContent[] { main };
		return new LabelGroup(Messages.GROUP_OUTPUT, pageContents, 1);
	}

	/**
	 * No other pages are looked up, so the resolver is unused.
	 */
	@Override
	public void finalize(PagesResolver resolver) {
		// Nothing to do
	}

	@Override
	public Expression getVisibility() {
		// Always in page
		return null;
	}
}
