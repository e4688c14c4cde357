/*
 * Shared fixtures for the model tests. Constants name the template tag, its name attribute, the
 * parameter delimiters and the content tag attributes. Static factories turn flat strings into
 * attribute sets, varargs into node trees, and a node into a Template configured with those
 * constants.
 */
package com.fenreren.giml.xml.model.test;

import com.fenreren.giml.xml.model.Attribute;
import com.fenreren.giml.xml.model.Node;
import com.fenreren.giml.xml.model.Template;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Ignore;

/**
 * Carries no test methods, so JUnit skips it instead of failing it for having no runnable methods.
 */
@Ignore
public class AbstractTest {

	protected static final String TEMPLATE_TAG_NAME = "template";
	protected static final String TEMPLATE_ATTR_NAME = "name";
	protected static final String TEMPLATE_PREFIX = "{{";
	protected static final String TEMPLATE_SUFFIX = "}}";
	protected static final String TEMPLATE_CONTENT_TAG = "content";
	protected static final String TEMPLATE_CONTENT_ATTR_NAME = "ref";
	protected static final String TEMPLATE_CONTENT_INSTANTIATION_ATTR_NAME = "id";

	/**
	 * One set is shared by every caller, so adding to it would change it for all tests that use
	 * it.
	 */
	protected static final Set<Attribute> NO_ATTRIBUTE = new HashSet<Attribute>();

	/**
	 * Wraps a name in the delimiters: param1 becomes {{param1}}.
	 */
	protected String createTemplateParam(String name) {
		return new StringBuilder(TEMPLATE_PREFIX).append(name)
				.append(TEMPLATE_SUFFIX).toString();
	}

	/**
	 * Reads the arguments as name, value pairs, so ("text", "v") yields one attribute; an odd
	 * count makes the last attributeDef[i + 1] run past the array.
	 */
	protected static Set<Attribute> createAttributeSet(String... attributeDef) {
		Set<Attribute> attributes = new HashSet<Attribute>();

		for (int i = 0; i < attributeDef.length; i += 2) {
			attributes.add(new Attribute(attributeDef[i], attributeDef[i + 1]));
		}

		return attributes;
	}

	protected static Node createNode(String name, Set<Attribute> attributes,
			Node... children) {
		List<Node> childNodes = new ArrayList<Node>();
		for (Node child : children) {
			childNodes.add(child);
		}
		return new Node(name, attributes, childNodes);
	}

	/**
	 * Passes the constants in the order the Template constructor takes them, so every test
	 * template shares one configuration.
	 */
	protected static Template createTemplate(Node templateNode) {
		return new Template(templateNode, TEMPLATE_TAG_NAME, TEMPLATE_ATTR_NAME,
				TEMPLATE_PREFIX, TEMPLATE_SUFFIX, TEMPLATE_CONTENT_TAG,
				TEMPLATE_CONTENT_ATTR_NAME, TEMPLATE_CONTENT_INSTANTIATION_ATTR_NAME);
	}

}
