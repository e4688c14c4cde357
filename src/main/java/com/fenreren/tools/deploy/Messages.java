/*
 * Gives the device and deploy launch pages their display text, loaded into these fields once, when
 * the class is initialized.
 */
package com.fenreren.tools.deploy;

import com.fenreren.nls.NLS;

/**
 * Holds the localized strings of the device and deploy launch pages.
 */
public class Messages {

	/**
	 * Each field must stay public, static, non-final and of type String, named exactly as its
	 * bundle key, or the loader skips it.
	 */
	public static String CategoryDevice;
	public static String CategoryDeploy;
	public static String DDCategoryDeploy;
	public static String GroupDeploy;
	public static String LabelDeployInApp;
	public static String DeployAppPageDescription;
	public static String DeployBrowse;
	public static String DeployBrowseDirLabel;
	public static String DeployBrowseDirTitle;
	public static String DeployCopyBrowseLabel;
	public static String DeployCopyBrowseTitle;
	public static String DeployCopyPageDescription;
	public static String CheckLabelMicroejappDeployInBSP;
	public static String CheckDescMicroejappDeployInBSP;
	public static String DirLabelMicroejappDeployInBSP;
	public static String DirDescMicroejappDeployInBSP;
	public static String CheckLabelMicroejlibDeployInBSP;
	public static String CheckDescMicroejlibDeployInBSP;
	public static String DirLabelMicroejlibDeployInBSP;
	public static String DirDescMicroejlibDeployInBSP;
	public static String CheckLabelMicroejincDeployInBSP;
	public static String CheckDescMicroejincDeployInBSP;
	public static String DirLabelMicroejincDeployInBSP;
	public static String DirDescMicroejincDeployInBSP;
	public static String CheckLabelMicroejscriptDeployInBSP;
	public static String CheckDescMicroejscriptDeployInBSP;
	public static String DirLabelMicroejscriptDeployInBSP;
	public static String DirDescMicroejscriptDeployInBSP;
	public static String DirLabelBSPRoot;
	public static String DirDescBSPRoot;

	static {
		// The class's own qualified name is the bundle name, so the text comes from
		// Messages.properties in this package, in the default locale; a key the bundle lacks
		// leaves its field null, and a missing bundle makes class initialization fail.
		NLS.initializeMessages(Messages.class.getName(), Messages.class);
	}
}
