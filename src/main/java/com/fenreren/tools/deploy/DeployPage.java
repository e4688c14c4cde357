/*
 * Builds the deploy page of a launch configuration, placed under the device page and hidden
 * whenever the VMConfiguration S3 expression holds. When the instance is created, it reads a
 * properties file from the classpath root, and the field initialisers then turn that file into
 * three flags. The initialisers run in declaration order, so the properties must be loaded first.
 * If the file lacks the availability key, the legacy layout is built: a checkbox and a file
 * browser that switch a hidden deploy.script property between the no-deployment and copy scripts.
 * Otherwise deploy.script is fixed to the BSP script, and each of app, lib, inc and script gets a
 * group writing deploy.bsp.<item> and deploy.dir.<item>, with an optional BSP root directory.
 */
package com.fenreren.tools.deploy;

import com.fenreren.microej.workbench.extension.Page;
import com.fenreren.microej.workbench.extension.PagesResolver;
import com.fenreren.microej.workbench.std.launch.ext.BrowseOption;
import com.fenreren.microej.workbench.std.launch.ext.CheckBoxOption;
import com.fenreren.microej.workbench.std.launch.ext.Description;
import com.fenreren.microej.workbench.std.launch.ext.Group;
import com.fenreren.microej.workbench.std.launch.ext.HiddenOption;
import com.fenreren.microej.workbench.std.launch.ext.LabelGroup;
import com.fenreren.microej.workbench.std.launch.ext.LabelOption;
import com.fenreren.microej.workbench.std.launch.ext.OptionChangedListener;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.StringLabel;
import com.fenreren.microej.workbench.std.launch.ext.XHTMLDescription;
import com.fenreren.microej.workbench.std.launch.ext.expr.CheckBoxSelected;
import com.fenreren.microej.workbench.std.launch.ext.expr.Expression;
import com.fenreren.microej.workbench.std.launch.ext.expr.UnaryExpression;
import com.fenreren.microej.workbench.std.launch.ext.expr.VMConfiguration;
import com.fenreren.microej.workbench.std.launch.ext.validator.FileOptionValidator;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

/**
 * The deploy page of the launcher configuration Tab.
 *
 */
@SuppressWarnings("boxing")
public class DeployPage implements Page {

	// Hidden property selecting the deployment script
	private static final String SCRIPT_PROPERTY		= "deploy.script";
	// Script to deploy in case of no post deployment
	private static final String SCRIPT_NO			= "noDeployment.xml";
	// Script to deploy libs and app in specific dir
	private static final String SCRIPT_COPY			= "deployInSpecificDir.xml";
	// Script to deploy libs and app in BSP dir
	private static final String SCRIPT_BSP			= "deployInBSP.xml";
	
	// name of the properties file read from the classpath
	private static final String DEPLOY_INPUT_PROPERTIES_FILE		= "deployInBSP.properties";
	// boolean property set to "true" when deploy in BSP is supported
	private static final String DEPLOY_INPUT_PROPERTY_IN_BSP		= "deploy.bsp.available";
	// property present when the BSP supports C project augmentation
	private static final String DEPLOY_INPUT_PROPERTY_AUGMENTCPROJECT		= "deploy.bsp.javaapp.location";
	// default relative dirs for development folders of microejapp
	private static final String DEPLOY_INPUT_PROPERTY_RELATIVE_DIR_APP		= "deploy.bsp.microejapp.relative.dir";
	// default relative dirs for development folders of microejlib
	private static final String DEPLOY_INPUT_PROPERTY_RELATIVE_DIR_LIB		= "deploy.bsp.microejlib.relative.dir";
	// default relative dirs for development folders of microejinc
	private static final String DEPLOY_INPUT_PROPERTY_RELATIVE_DIR_INC		= "deploy.bsp.microejinc.relative.dir";
	
	// prefix of the property telling whether the item is deployed in the BSP
	private static final String OUTPUT_PROPERTY_PREFIX_BSP		= "deploy.bsp.";
	// prefix of the property holding the deployment directory of the item
	private static final String OUTPUT_PROPERTY_PREFIX_DIR		= "deploy.dir.";
	// suffix of properties to handle the items
	private static final String OUTPUT_PROPERTY_SUFFIX_MICROEJAPP		= "microejapp";
	/**
	 * Prefixes and suffixes are joined to make output keys, for example deploy.bsp.microejlib and
	 * deploy.dir.microejlib.
	 */
	private static final String OUTPUT_PROPERTY_SUFFIX_MICROEJLIB		= "microejlib";
	private static final String OUTPUT_PROPERTY_SUFFIX_MICROEJINC		= "microejinc";
	private static final String OUTPUT_PROPERTY_SUFFIX_MICROEJSCRIPT		= "microejscript";
	
	// root dir of the BSP project
	private static final String OUTPUT_PROPERTY_BSP_ROOT_DIR		= "deploy.bsp.root.dir";
	
	// unique property for the legacy standalone case
	private static final String DEPLOY_COPY_FILENAME = "deploy.copy.filename";

	// properties restored from .properties file in jar
	private final Properties deployProperties = newProperties();
	// true when the platform provides the deploy in BSP information
	private final boolean newPlatformAndNotLegacyStandalone = isPropertySet(DEPLOY_INPUT_PROPERTY_IN_BSP);
	// true when deploy in BSP is supported
	private final boolean deployInBSP = getBooleanProperty(DEPLOY_INPUT_PROPERTY_IN_BSP);
	// true when C project augmentation is supported
	private final boolean augmentCProject = isPropertySet(DEPLOY_INPUT_PROPERTY_AUGMENTCPROJECT);
	
	@Override
	public String getParent() {
		return DevicePage.class.getName();
	}

	@Override
	public String getName() {
		return Messages.CategoryDeploy;
	}

	@Override
	public Description getDescription() {
		return new XHTMLDescription(Messages.DDCategoryDeploy);
	}

	@Override
	public PageContent getContent() {
		// The choice depends only on whether deploy.bsp.available is present, not on its value. A
		// file holding deploy.bsp.available=false still gets the BSP layout, with deployInBSP
		// false.
		return newPlatformAndNotLegacyStandalone ? getWIPContent () :  getJPFStandaloneContent();
	}

	private PageContent getJPFStandaloneContent() {

		final CheckBoxOption defaultOption = new CheckBoxOption(new StringLabel(Messages.LabelDeployInApp), null);
		defaultOption.setDescription(new XHTMLDescription(Messages.DeployAppPageDescription));
		// The checkbox starts selected, which matches the hidden property's initial SCRIPT_NO. The
		// listener below only runs on a change, so these two initial values must agree.
		defaultOption.setInitialValue(true);

		final HiddenOption deployProperty = new HiddenOption("", //$NON-NLS-1$
				SCRIPT_PROPERTY, SCRIPT_NO);
		defaultOption.addOptionChangedListener(new OptionChangedListener() {
			@Override
			public void changed() {
				// Unchecking selects the copy script, and checking again goes back to no
				// deployment.
				deployProperty.setOutputValue(defaultOption
						.getSelection() ? SCRIPT_NO : SCRIPT_COPY);
			}
		});

		final BrowseOption browse = new BrowseOption(new StringLabel(
				Messages.DeployCopyBrowseLabel), DEPLOY_COPY_FILENAME,
				Messages.DeployBrowse, Messages.DeployCopyBrowseTitle,
				new String[] { "*.*" }); //$NON-NLS-1$
		browse.fileMustExist(false);
		// The target may not exist yet, but it cannot be left empty while the browser is enabled.
		browse.emptyFileIsValid(false);
		browse.setInitialValue(""); //$NON-NLS-1$
		browse.setOptionValidator(new FileOptionValidator(
				Messages.DeployCopyBrowseLabel, true, false));
		// The file browser is usable only while the default checkbox is cleared.
		browse.setEnableCondition(new UnaryExpression(UnaryExpression.NOT,
				new CheckBoxSelected(defaultOption)));
		browse.setDescription(new XHTMLDescription(
				Messages.DeployCopyPageDescription));

		return new LabelGroup(Messages.GroupDeploy, new PageContent[] {
				defaultOption, browse, deployProperty }, 1);
	}

	@SuppressWarnings("boxing")
	private PageContent getWIPContent() {
		// Example: deploy.bsp.available=true with no deploy.bsp.javaapp.location gives true.
		// Adding that location key gives false, and then only the app group keeps a checkbox.
		boolean wellKnownLocationSupport = deployInBSP && !augmentCProject;
		ArrayList<PageContent> pageContentVect = new ArrayList<>();
		final HiddenOption deployProperty = new HiddenOption("", //$NON-NLS-1$
				SCRIPT_PROPERTY, SCRIPT_BSP);
		pageContentVect.add(deployProperty);
		
		// The app checkbox appears whenever deployInBSP is true. Outside well-known-location mode
		// it is checked by default. Inside that mode it is checked by default only if the app
		// relative-dir key is present.
		Group microejapp = copyPlatformFilesGetDirGroup(deployInBSP,
				wellKnownLocationSupport? isPropertySet(DEPLOY_INPUT_PROPERTY_RELATIVE_DIR_APP) : true, Messages.CheckLabelMicroejappDeployInBSP, Messages.CheckDescMicroejappDeployInBSP,
																  Messages.DirLabelMicroejappDeployInBSP, Messages.DirDescMicroejappDeployInBSP,
																  OUTPUT_PROPERTY_SUFFIX_MICROEJAPP);
		pageContentVect.add(microejapp);
		// Lib and inc get a checkbox only in well-known-location mode, checked by default only
		// when their relative-dir key exists. Otherwise the helper emits a hidden false flag.
		Group microejlib = copyPlatformFilesGetDirGroup(wellKnownLocationSupport, wellKnownLocationSupport? isPropertySet(DEPLOY_INPUT_PROPERTY_RELATIVE_DIR_LIB) : false, Messages.CheckLabelMicroejlibDeployInBSP, Messages.CheckDescMicroejlibDeployInBSP,
								  Messages.DirLabelMicroejlibDeployInBSP, Messages.DirDescMicroejlibDeployInBSP,
								  OUTPUT_PROPERTY_SUFFIX_MICROEJLIB);
		pageContentVect.add(microejlib);
		Group microejinc = copyPlatformFilesGetDirGroup(wellKnownLocationSupport, wellKnownLocationSupport? isPropertySet(DEPLOY_INPUT_PROPERTY_RELATIVE_DIR_INC) : false, Messages.CheckLabelMicroejincDeployInBSP, Messages.CheckDescMicroejincDeployInBSP,
								  Messages.DirLabelMicroejincDeployInBSP, Messages.DirDescMicroejincDeployInBSP,
								  OUTPUT_PROPERTY_SUFFIX_MICROEJINC);
		pageContentVect.add(microejinc);
		// The script checkbox, when present, always starts unchecked.
		Group microejscript = copyPlatformFilesGetDirGroup(wellKnownLocationSupport, false, Messages.CheckLabelMicroejscriptDeployInBSP, Messages.CheckDescMicroejscriptDeployInBSP,
								  Messages.DirLabelMicroejscriptDeployInBSP, Messages.DirDescMicroejscriptDeployInBSP,
								  OUTPUT_PROPERTY_SUFFIX_MICROEJSCRIPT);
		pageContentVect.add(microejscript);
		
		// The BSP root directory field is offered only in well-known-location mode and writes
		// deploy.bsp.root.dir. Its browser is configured like the per-item directory browsers but
		// has no enable condition.
		if (wellKnownLocationSupport) {
			// Main root dir to import C project

			LabelOption labelOption = new LabelOption(Messages.DirLabelBSPRoot);
			
			final BrowseOption browseOption = new BrowseOption(new StringLabel(""), //$NON-NLS-1$
					OUTPUT_PROPERTY_BSP_ROOT_DIR,
					Messages.DeployBrowse, Messages.DeployBrowseDirTitle,
					null);
			browseOption.fileMustExist(false);
			browseOption.emptyFileIsValid(true);
			browseOption.setInitialValue(""); //$NON-NLS-1$
			browseOption.setOptionValidator(new FileOptionValidator(
					Messages.DeployBrowseDirLabel, false, true, false, false, true));
			browseOption.setDescription(new XHTMLDescription(
					Messages.DirDescBSPRoot));

			Group bspRootDir = new Group(new PageContent[] { labelOption, browseOption }, 1);
			pageContentVect.add(bspRootDir);
		}
		
		// Final order in one column: hidden script property, the app, lib, inc and script groups,
		// then the optional root directory group.
		return new LabelGroup(Messages.GroupDeploy,
				pageContentVect.toArray(new PageContent[pageContentVect.size()]), 1);
	}
		
	/**
	 * Returns a one-column group of the deploy.bsp.<propSuffix> flag, then a label and a directory
	 * browser bound to deploy.dir.<propSuffix>. addCheck chooses between a visible checkbox and a
	 * fixed hidden flag, and checkDefaulValue matters only when the checkbox is created.
	 */
	private Group copyPlatformFilesGetDirGroup(boolean addCheck,
			boolean checkDefaulValue,
			String checkLabel, String checkDesc,
			String label, String desc,
			String propSuffix) {

		LabelOption labelOption = new LabelOption(label);
		
		final BrowseOption browseOption = new BrowseOption(new StringLabel(""), //$NON-NLS-1$
				OUTPUT_PROPERTY_PREFIX_DIR+propSuffix,
				Messages.DeployBrowse, Messages.DeployBrowseDirTitle,
				null);
		browseOption.fileMustExist(false);
		// An empty directory passes validation, so the field may be left blank.
		browseOption.emptyFileIsValid(true);
		browseOption.setInitialValue(""); //$NON-NLS-1$
		browseOption.setOptionValidator(new FileOptionValidator(
				Messages.DeployBrowseDirLabel, false, true, false, false, true));
		browseOption.setDescription(new XHTMLDescription(
				desc));

		PageContent content;
		if (addCheck) {
			final CheckBoxOption checkOption = new CheckBoxOption(new StringLabel(checkLabel),
					OUTPUT_PROPERTY_PREFIX_BSP+propSuffix);
			checkOption.setDescription(new XHTMLDescription(checkDesc));
			checkOption.setInitialValue(checkDefaulValue);
			// When the checkbox is checked, both the label and the directory browser are disabled.
			// Clearing it enables them again.
			browseOption.setEnableCondition(new UnaryExpression(UnaryExpression.NOT,
					new CheckBoxSelected(checkOption)));
			labelOption.setEnableCondition(new UnaryExpression(UnaryExpression.NOT,
					new CheckBoxSelected(checkOption)));
			content = checkOption;
		}
		else {
			// With no checkbox, the flag is still written as "false", so deploy.bsp.<propSuffix>
			// is always present in the output.
			content = new HiddenOption("", //$NON-NLS-1$
					OUTPUT_PROPERTY_PREFIX_BSP+propSuffix, Boolean.FALSE.toString());			
		}
		
		Group microejapp = new Group(new PageContent[] { content, labelOption, browseOption }, 1);
		return microejapp;
	}
	
	/**
	 * This overload takes a PagesResolver, so it implements the Page method and is not Object's
	 * finalizer. It does nothing here.
	 */
	@Override
	public void finalize(PagesResolver resolver) {
	}

	@Override
	public Expression getVisibility() {
		// The page is shown except when the S3 VM configuration is selected.
		return new UnaryExpression(UnaryExpression.NOT,
				new VMConfiguration(VMConfiguration.S3));
	}

	private Properties newProperties(){
		Properties toReturn;
		// If the resource is missing, getResourceAsStream returns null and load throws
		// NullPointerException. That exception, like any read failure, is caught, and the method
		// returns null.
		try (InputStream in = getClass().getResourceAsStream("/"+DEPLOY_INPUT_PROPERTIES_FILE)) { //$NON-NLS-1$
			toReturn = new Properties();
			toReturn.load(in);
			return toReturn;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * With null properties the lookup throws and false is returned, so a missing file leads to the
	 * legacy layout. Any value, even an empty one, counts as set.
	 */
	private boolean isPropertySet(String prop) {
		try {
			return deployProperties.getProperty(prop) != null;
		} catch (Exception e) {
			return false;
		}
	}

	private boolean getBooleanProperty(String prop) {
		try {
			// The value is trimmed and compared case-sensitively: " true " gives true and "TRUE"
			// gives false. A missing key makes trim throw, which yields false.
			return deployProperties.getProperty(prop).trim().equals("true"); //$NON-NLS-1$
		} catch (Exception e) {
			return false;
		}
	}

}
