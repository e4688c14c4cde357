package com.fenreren.tool.heapDumper;

import com.fenreren.nls.NLS;

/**
 * Holds the localized strings for the heap dumper launch page; fields are plain public statics
 * read directly by RootPage.
 */
public class Messages {
	static {
		// Runs once on class load, so the bundle is bound before any field below is first read.
		NLS.initializeMessages(Messages.class.getName(), Messages.class);
	}
	/**
	 * {@link RootPage} name.
	 */
	public static String CATEGORY_ROOT;
	/**
	 * Browse.
	 */
	public static String LABEL_BROWSE;
	/**
	 * OUTPUT
	 */
	public static String GROUP_OUTPUT;

	/**
	 * Output dump name
	 */
	public static String LABEL_OUTPUT_NAME;

	/**
	 * APPLICATION GROUP
	 */
	public static String LABEL_APPLICATION_GROUP;
	/**
	 * Select Application
	 */
	public static String LABEL_APPLICATION;
	/**
	 * Change application
	 */
	public static String DESCRIPTION_APPLICATION;
	/**
	 * Library Files
	 */
	public static String LABEL_ADDITIONAL_APPLICATIONS;
	/**
	 * Additional application
	 */
	public static String DESCRIPTION_ADDITIONAL_APPLICATION;

	/**
	 * Text of the button that adds an additional application file.
	 */
	public static String ADDITIONAL_APP_BTN_ADD;

	/**
	 * Text of the button that removes the selected additional application file.
	 */
	public static String ADDITIONAL_APP_BTN_REMOVE;
	/**
	 * Heap dump configure group
	 */
	public static String GROUP_MEMORY;
	/**
	 * Target Heap
	 */
	public static String LABEL_HEAP;

	/**
	 * Description of HEAP_MEMORY field.
	 */
	public static String DESCRIPTION_HEAP_MEMORY;

}
