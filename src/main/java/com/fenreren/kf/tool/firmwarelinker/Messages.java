/*
 * Holds the user-visible texts of the firmware linker launch page as public static strings, which
 * RootPage reads for its page name, group titles, field labels and browse dialog texts.
 */
package com.fenreren.kf.tool.firmwarelinker;

import com.fenreren.nls.NLS;

/** Externalize strings */
public class Messages {

	public static String CATEGORY_ROOT;
	
	public static String GROUP_BROWSE_INPUT_FILES;
	
	public static String LABEL_EXECUTABLE_FILE;
	public static String BROWSE_EXECUTABLE_FILE_LABEL;
	public static String BROWSE_EXECUTABLE_FILE_TITLE;
	
	public static String LABEL_FEATURE_FILE;
	public static String BROWSE_FEATURE_FILE_LABEL;
	public static String BROWSE_FEATURE_FILE_TITLE;
	
	public static String GROUP_OUTPUT;
	
	public static String LABEL_OUTPUT_NAME;

	static {
		// initialize resource bundle
		Class<Messages> thisClass = Messages.class;
		// Runs once when the class is first loaded, so the fields are set before any page reads
		// them.
		NLS.initializeMessages(thisClass.getName(), thisClass);
	}

}
