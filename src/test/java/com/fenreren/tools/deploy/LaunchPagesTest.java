/*
 * Tests the launch-page extensions by flattening each page's content tree into an ordered map of
 * options. It checks names, option order, labels and default values for the firmware linker and
 * heap dumper pages. For the deploy pages it checks visibility against the static
 * VMConfiguration.current, and how checking a box changes other options through the listeners that
 * Option.setValue calls. The BSP deploy page reads a properties file from its class path, so each
 * case loads a fresh copy of DeployPage in its own class loader, with a temporary directory
 * holding that file.
 */
package com.fenreren.tools.deploy;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

import com.fenreren.microej.workbench.extension.Extension;
import com.fenreren.microej.workbench.extension.Page;
import com.fenreren.microej.workbench.std.launch.ext.CheckBoxOption;
import com.fenreren.microej.workbench.std.launch.ext.Group;
import com.fenreren.microej.workbench.std.launch.ext.LabelGroup;
import com.fenreren.microej.workbench.std.launch.ext.Option;
import com.fenreren.microej.workbench.std.launch.ext.PageContent;
import com.fenreren.microej.workbench.std.launch.ext.expr.VMConfiguration;

public class LaunchPagesTest {

	/** The options of the page by property name (labels alone by label), in page order. */
	static Map<String, Option> options(Page page) {
		// A LinkedHashMap keeps page order, so the tests can compare keySet().toString() against
		// the expected order; a repeated key keeps its first position but holds the last option.
		Map<String, Option> options = new LinkedHashMap<String, Option>();
		collect(page.getContent(), options);
		return options;
	}

	static void collect(PageContent content, Map<String, Option> options) {
		// Recursion is depth first and LabelGroup is a Group, so titled groups are flattened too;
		// any content that is neither a Group nor an Option fails the cast.
		if (content instanceof Group) {
			for (PageContent child : ((Group) content).getContents()) collect(child, options);
		} else {
			Option option = (Option) content;
			// Options with no property name, such as LabelOption, are keyed by their label
			// instead.
			options.put(option.getPropertyName() != null ? option.getPropertyName() : option.getLabel(), option);
		}
	}

	@Test
	public void firmwareLinkerPage() {
		Page[] pages = new com.fenreren.kf.tool.firmwarelinker.RootExtension().getPages();
		assertEquals("Firmware Linker", pages[0].getName());
		Map<String, Option> options = options(pages[0]);
		assertEquals("[executable.filename, feature.filename, firmware.output.name]", options.keySet().toString());
		assertEquals("Executable file:", options.get("executable.filename").getLabel());
		assertEquals("firmware.out", options.get("firmware.output.name").getValue());
		// The page's root content must be a Group whose first child is the "Input Files"
		// LabelGroup.
		assertEquals("Input Files", ((LabelGroup) ((Group) pages[0].getContent()).getContents()[0]).getLabel());
	}

	@Test
	public void heapDumperPage() {
		Page[] pages = new com.fenreren.tool.heapDumper.RootExtension().getPages();
		assertEquals("Heap Dumper", pages[0].getName());
		Map<String, Option> options = options(pages[0]);
		assertEquals("[application.filename, additional.application.filenames, heap.filename, output.name]", options.keySet().toString());
		assertEquals("application.heap", options.get("output.name").getValue());
		assertEquals("Target Heap", options.get("heap.filename").getLabel());
		// The first button of the path list option is its add button.
		assertEquals("Add...", ((com.fenreren.microej.workbench.std.launch.ext.PathListOption) options.get("additional.application.filenames")).getButtons()[0].getButtonText());
	}

	/**
	 * Loads the deploy page with the given deployInBSP.properties at the root of its class path, or
	 * none.
	 */
	static Page deployPage(String properties) throws Exception {
		File dir = Files.createTempDirectory("deploy").toFile();
		// With null no file is written, so the page sees no properties in this directory.
		if (properties != null) Files.write(new File(dir, "deployInBSP.properties").toPath(), properties.getBytes());
		ClassLoader parent = LaunchPagesTest.class.getClassLoader();
		try (URLClassLoader loader = new URLClassLoader(new URL[] { dir.toURI().toURL() }, parent) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				// Only DeployPage and the classes nested in it, whose names share its prefix, are
				// defined again in this loader, so resources the page looks up through its own
				// class loader also resolve against the temporary directory. Any static state in
				// it starts fresh for each call. All other classes go to the parent, so Page and
				// the option types stay the test's own classes and the cast to Page works.
				if (!name.startsWith(DeployPage.class.getName())) return super.loadClass(name, resolve);
				try (InputStream in = parent.getResourceAsStream(name.replace('.', '/') + ".class")) {
					byte[] bytes = in.readAllBytes();
					return defineClass(name, bytes, 0, bytes.length);
				} catch (IOException e) {
					// Read errors are rethrown as ClassNotFoundException, the only checked
					// exception loadClass may throw.
					throw new ClassNotFoundException(name, e);
				}
			}
		}) {
			Page page = (Page) loader.loadClass(DeployPage.class.getName()).getDeclaredConstructor().newInstance();
			// getContent is called while the loader is still open, so the page builds its content,
			// and reads its properties, before try-with-resources closes the loader.
			page.getContent();
			return page;
		}
	}

	@Test
	public void deployPageStandalone() throws Exception {
		Page[] pages = new DeployExtension().getPages();
		assertEquals("Device", pages[0].getName());
		assertNull(pages[0].getParent());
		// The second page is a child of the device page and names it by class name.
		assertEquals(DevicePage.class.getName(), pages[1].getParent());
		// Visibility is read from the static VMConfiguration.current at each evaluate: with S3 the
		// page is hidden, and with any other value it is shown.
		VMConfiguration.current = VMConfiguration.S3;
		assertFalse(pages[1].getVisibility().evaluate());
		VMConfiguration.current = "other";
		assertTrue(pages[1].getVisibility().evaluate());

		Map<String, Option> options = options(pages[1]);
		// The first key is a label, so the keep check box has no property name.
		assertEquals("[Keep the files in the application output folder, deploy.copy.filename, deploy.script]", options.keySet().toString());
		CheckBoxOption keep = (CheckBoxOption) options.get("Keep the files in the application output folder");
		assertEquals("noDeployment.xml", options.get("deploy.script").getValue());
		assertFalse(options.get("deploy.copy.filename").isEnabled());
		// setSelection goes through setValue, which calls the listeners the page registered; they
		// switch the script and enable the copy file name, and checking the box again restores the
		// script.
		keep.setSelection(false);
		assertEquals("deployInSpecificDir.xml", options.get("deploy.script").getValue());
		assertTrue(options.get("deploy.copy.filename").isEnabled());
		keep.setSelection(true);
		assertEquals("noDeployment.xml", options.get("deploy.script").getValue());
	}

	@Test
	public void deployPageInBSP() throws Exception {
		// well-known locations: a check box for each item, checked where a relative dir is given,
		// and the BSP root
		Map<String, Option> options = options(deployPage("deploy.bsp.available=true\ndeploy.bsp.microejlib.relative.dir=lib\n"));
		assertEquals("deployInBSP.xml", options.get("deploy.script").getValue());
		assertEquals("false", options.get("deploy.bsp.microejapp").getValue());
		assertEquals("true", options.get("deploy.bsp.microejlib").getValue());
		assertEquals("false", options.get("deploy.bsp.microejinc").getValue());
		assertTrue(options.get("deploy.bsp.microejscript") instanceof CheckBoxOption);
		assertTrue(options.containsKey("deploy.bsp.root.dir"));
		// The lib directory is disabled because a relative dir was given for it, and it shows the
		// matching description; inc has none, so it stays editable.
		assertEquals(Messages.DirDescMicroejlibDeployInBSP, options.get("deploy.dir.microejlib").getDescription().getText());
		assertFalse(options.get("deploy.dir.microejlib").isEnabled());
		assertTrue(options.get("deploy.dir.microejinc").isEnabled());

		// the C project is augmented: the application alone has a check box, checked
		options = options(deployPage("deploy.bsp.available=true\ndeploy.bsp.javaapp.location=app\n"));
		assertEquals("true", options.get("deploy.bsp.microejapp").getValue());
		assertTrue(options.get("deploy.bsp.microejapp") instanceof CheckBoxOption);
		assertFalse(options.get("deploy.bsp.microejlib") instanceof CheckBoxOption);
		assertEquals("false", options.get("deploy.bsp.microejlib").getValue());
		assertFalse(options.containsKey("deploy.bsp.root.dir"));

		// not available: hidden flags only, all directories editable
		options = options(deployPage("deploy.bsp.available=no\n"));
		assertEquals("deployInBSP.xml", options.get("deploy.script").getValue());
		for (String item : new String[] { "microejapp", "microejlib", "microejinc", "microejscript" }) {
			assertFalse(options.get("deploy.bsp." + item) instanceof CheckBoxOption);
			assertEquals("false", options.get("deploy.bsp." + item).getValue());
			assertTrue(options.get("deploy.dir." + item).isEnabled());
		}
		assertFalse(options.containsKey("deploy.bsp.root.dir"));
	}
}
