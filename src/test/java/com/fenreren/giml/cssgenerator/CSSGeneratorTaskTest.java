/*
 * Drives the CSS generator Ant task through a real build file and checks the Java source it
 * writes. runAnt writes each CSS string to a numbered file, lists the files in a path, defines the
 * task with taskdef and runs the target. generate adds an outputDir and reads the class back from
 * its default location. The tests compare one full generated class, look for the constructor line
 * of each selector kind, check that clashing variable names are kept apart, and check the build
 * errors for a missing file, a missing outputDir and an unsupported selector.
 */
package com.fenreren.giml.cssgenerator;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Test;

public class CSSGeneratorTaskTest {

	/**
	 * Runs the task from an Ant build file over the given CSS files, or over a missing file.
	 */
	static void runAnt(File dir, String attributes, String... css) throws IOException {
		// Collects one pathelement per CSS string; the files are named 0.css, 1.css and so on, in
		// argument order.
		StringBuilder path = new StringBuilder();
		for (int i = 0; i < css.length; i++) {
			File file = new File(dir, i + ".css");
			Files.write(file.toPath(), css[i].getBytes());
			path.append("<pathelement location='").append(file).append("'/>");
		}
		// With no CSS strings the path names missing.css, which is never written, so the task gets
		// a file it cannot read.
		if (css.length == 0) {
			path.append("<pathelement location='").append(new File(dir, "missing.css")).append("'/>");
		}
		File build = new File(dir, "build.xml");
		// The task gets the path by reference through cssfilesref. The extra attributes are copied
		// into the element verbatim, so each must already be quoted.
		Files.write(build.toPath(), ("<project default='css'><taskdef name='cssgenerator' classname='"
				+ "com.fenreren.giml.cssgenerator.ant.CSSGeneratorTask'/><path id='css'>" + path
				+ "</path><target name='css'><cssgenerator cssfilesref='css' " + attributes + "/></target></project>").getBytes());
		Project project = new Project();
		// init runs before configureProject so the project has Ant's default task definitions;
		// executeTarget then throws BuildException when the task fails.
		project.init();
		ProjectHelper.configureProject(project, build);
		project.executeTarget("css");
	}

	/**
	 * Uses a fresh temporary directory per call and reads out/com/fenreren/giml/css/CSSStyle.java,
	 * where the class goes when no package or class name is given.
	 */
	static String generate(String attributes, String... css) throws IOException {
		File dir = Files.createTempDirectory("css").toFile();
		runAnt(dir, "outputDir='" + new File(dir, "out") + "' " + attributes, css);
		return new String(Files.readAllBytes(new File(dir, "out/com/fenreren/giml/css/CSSStyle.java").toPath()));
	}

	@Test
	public void generatesStyleClassFromTwoFiles() throws Exception {
		File dir = Files.createTempDirectory("css").toFile();
		// Names the package, class and method, so the output lands in out/demo/Style.java with a
		// method load.
		runAnt(dir, "outputDir='" + new File(dir, "out") + "' generatedPackageName='demo' generatedClassName='Style' generatedMethodName='load'",
				".title { color: red; font-family: \"Sans\" }", "@media screen { .a { color: blue } } .title { margin: 0 }");
		String java = new String(Files.readAllBytes(new File(dir, "out/demo/Style.java").toPath()));
		// Each rule is preceded by its CSS text in a comment. The second .title rule reuses the
		// class_title variable and only reassigns style. The @media block in the second file
		// produces no code.
		String expected = "package demo;\n\n/**\n * Generated from CSS files.\n */\npublic class Style {\n\n\tpublic static void load() {\n"
				+ "\t\tej.style.StyleSheet styleSheet = new ej.style.StyleSheet();\n\n"
				+ "\t\t/*\n\t\t\t .title { color: red; font-family: \"Sans\" }\n\t\t*/\n"
				+ "\t\tej.style.Style style = new ej.style.Style();\n"
				+ "\t\tstyle.setProperty(\"color\", \"red\");\n\t\tstyle.setProperty(\"font-family\", \"\\\"Sans\\\"\");\n"
				+ "\t\tej.style.selector.ClassSelector class_title = new ej.style.selector.ClassSelector(\"title\");\n"
				+ "\t\tstyleSheet.addRule(class_title, style);\n\n"
				+ "\t\t/*\n\t\t\t .title { margin: 0 }\n\t\t*/\n"
				+ "\t\tstyle = new ej.style.Style();\n\t\tstyle.setProperty(\"margin\", \"0\");\n"
				+ "\t\tstyleSheet.addRule(class_title, style);\n\n\n\t}\n}\n";
		// Carriage returns are removed so the comparison holds whatever line separator the
		// generator writes.
		assertEquals(expected, java.replace("\r", ""));
	}

	@Test
	public void generatesEachSelectorKind() throws Exception {
		// Covers every attribute operator and a hyphenated class; the second file adds the
		// universal selector and the three combinators.
		String java = generate("", "[lang], [lang=en], [rel~=a], [lang|=fr], [href^=http], [href$=\".png\"], [href*=logo], .menu-item { margin: 0 }",
				"* { margin: 0 } .x .y, .x > .y, .x + .y, *.b[c], .b[c] { margin: 0 }");
		assertTrue(java, java.contains("ej.style.selector.AttributeSetSelector attrSet_lang = new ej.style.selector.AttributeSetSelector(\"lang\");"));
		assertTrue(java, java.contains("ej.style.selector.AttributeValueSelector attrValue_lang_en = new ej.style.selector.AttributeValueSelector(\"lang\", \"en\");"));
		assertTrue(java, java.contains("new ej.style.selector.AttributeValueListSelector(\"rel\", \"a\");"));
		assertTrue(java, java.contains("new ej.style.selector.AttributeValuePrefixSelector(\"lang\", \"fr\");"));
		assertTrue(java, java.contains("new ej.style.selector.AttributeValueStartSelector(\"href\", \"http\");"));
		// Quotes are dropped from the value and '.' becomes '_' in the variable name, so ".png"
		// gives attrValueEnd_href__png.
		assertTrue(java, java.contains("ej.style.selector.AttributeValueEndSelector attrValueEnd_href__png = new ej.style.selector.AttributeValueEndSelector(\"href\", \".png\");"));
		assertTrue(java, java.contains("ej.style.selector.ClassSelector class_menu_item = new ej.style.selector.ClassSelector(\"menu-item\");"));
		assertTrue(java, java.contains("new ej.style.selector.AttributeValueContainSelector(\"href\", \"logo\");"));
		// Generated lines are indented by two tabs, so the expected two-line fragment gets the
		// same indent after its newline.
		assertTrue(java, java.contains("ej.style.selector.UniversalSelector universal = new ej.style.selector.UniversalSelector();\nstyleSheet.addRule(universal, style);".replace("\n", "\n\t\t")));
		assertTrue(java, java.contains("new ej.style.selector.combinator.DescendantCombinator(class_x, class_y);"));
		assertTrue(java, java.contains("new ej.style.selector.combinator.ChildCombinator(class_x, class_y);"));
		assertTrue(java, java.contains("new ej.style.selector.combinator.AdjacentSiblingCombinator(class_x, class_y);"));
		// *.b[c] and .b[c] are the same selector, declared once
		assertTrue(java, java.contains("ej.style.selector.combinator.AndCombinator andCombinatorSelector_class_b_attrSet_c = new ej.style.selector.combinator.AndCombinator(class_b, attrSet_c);"));
		// Equal first and last positions mean the declaration appears only once.
		assertEquals(java.indexOf("AndCombinator andCombinatorSelector_class_b"), java.lastIndexOf("AndCombinator andCombinatorSelector_class_b"));
		// Splitting on the rule and subtracting one counts its occurrences: one per selector in
		// the list, both using the shared variable.
		assertEquals(2, java.split("styleSheet.addRule\\(andCombinatorSelector_class_b_attrSet_c, style\\);").length - 1);

		// a second generation in the same JVM declares its variables again
		String again = generate("", ".x .y { margin: 0 }");
		// The variable is declared again, not just assigned, so names taken in the first
		// generation do not carry over.
		assertTrue(again, again.contains("ej.style.selector.ClassSelector class_x = new"));
	}

	@Test
	public void keepsSelectorVariablesApart() throws Exception {
		// Each pair differs only in where '_' or '-' sits, which would give the same variable name
		// if nothing kept them apart.
		String java = generate("", "[ab=c], [a=bc], [a-b=c], [a_b=c], .menu-item, .menu_item { margin: 0 }");
		assertTrue(java, java.contains("attrValue_a_bc = new ej.style.selector.AttributeValueSelector(\"a\", \"bc\");"));
		// [a_b=c] gives the same base name as [a-b=c] and so gets a numeric suffix.
		assertTrue(java, java.contains("attrValue_a_b_c_3 = new ej.style.selector.AttributeValueSelector(\"a_b\", \"c\");"));
		// Likewise .menu_item clashes with .menu-item and gets a suffix.
		assertTrue(java, java.contains("class_menu_item_1 = new ej.style.selector.ClassSelector(\"menu_item\");"));
	}

	@Test
	public void failsTheBuild() throws Exception {
		File dir = Files.createTempDirectory("css").toFile();
		try {
			// No CSS strings, so the path names missing.css.
			runAnt(dir, "outputDir='" + dir + "'");
			fail();
		} catch (BuildException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("missing.css does not exist"));
		}
		try {
			// No outputDir attribute at all.
			runAnt(dir, "", ".a { margin: 0 }");
			fail();
		} catch (BuildException e) {
			assertEquals("outputDir must be set.", e.getMessage());
		}
		try {
			// A type selector before the class is not supported, and the message names it.
			generate("", "a.b { margin: 0 }");
			fail();
		} catch (BuildException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Unsupported CSS selector: a"));
		}
	}
}
