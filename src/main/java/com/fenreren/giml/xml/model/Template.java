package com.fenreren.giml.xml.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A template declared by a node such as {@code <template name="my-template">}, with at most one
 * child, its root. Attribute values of the root and its descendants may hold parameters such as
 * {@code {{param}}}, and a content node such as {@code <content ref="body"/>} is a placeholder.
 * A node named after the template is an instantiation: its attributes give the value of every
 * parameter, and each of its children, such as {@code <content id="body">...</content>}, gives
 * the nodes that replace the placeholder of the same name.
 */
public class Template {

	private final Node templateNode;
	private final String templateTagName;
	private final String templateTagAttributeName;
	private final String parameterPrefix;
	private final String parameterSuffix;
	private final String contentTagName;
	private final String contentTagAttributeName;
	private final String contentTagInstantiationAttributeName;

	private final String name;
	private final Node root;
	private final Set<String> parameters;

	/**
	 * @throws IllegalArgumentException if the node is not a template tag with a name, has more than
	 *         one child, or holds a malformed parameter
	 */
	public Template(Node templateNode, String templateTagName, String templateTagAttributeName,
			String parameterPrefix, String parameterSuffix, String contentTagName, String contentTagAttributeName,
			String contentTagInstantiationAttributeName) {
		this.templateNode = templateNode;
		this.templateTagName = templateTagName;
		this.templateTagAttributeName = templateTagAttributeName;
		this.parameterPrefix = parameterPrefix;
		this.parameterSuffix = parameterSuffix;
		this.contentTagName = contentTagName;
		this.contentTagAttributeName = contentTagAttributeName;
		this.contentTagInstantiationAttributeName = contentTagInstantiationAttributeName;
		if (!templateNode.getName().equalsIgnoreCase(templateTagName)) {
			throw new IllegalArgumentException("not a template tag: " + templateNode.getName()); //$NON-NLS-1$
		}
		name = templateNode.getAttributeValue(templateTagAttributeName);
		if (name == null) {
			throw new IllegalArgumentException("template without attribute " + templateTagAttributeName); //$NON-NLS-1$
		}
		if (templateNode.getChildCount() > 1) {
			throw new IllegalArgumentException("template " + name + " has more than one child"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		root = templateNode.getChildCount() == 0 ? null : templateNode.getChildren().get(0);
		parameters = new LinkedHashSet<String>();
		if (root != null) {
			collectParameters(root);
		}
	}

	private void collectParameters(Node node) {
		for (Attribute attribute : node.getAttributes()) {
			String value = attribute.getValue();
			int index = 0;
			while (true) {
				int start = value.indexOf(parameterPrefix, index);
				if (value.substring(index, start < 0 ? value.length() : start).contains(parameterSuffix)) {
					throw new IllegalArgumentException("unbalanced parameter in " + value); //$NON-NLS-1$
				}
				if (start < 0) {
					break;
				}
				int stop = value.indexOf(parameterSuffix, start + parameterPrefix.length());
				if (stop < 0) {
					throw new IllegalArgumentException("unbalanced parameter in " + value); //$NON-NLS-1$
				}
				String parameter = value.substring(start + parameterPrefix.length(), stop);
				if (!isParameterName(parameter)) {
					throw new IllegalArgumentException("invalid parameter in " + value); //$NON-NLS-1$
				}
				parameters.add(parameter);
				index = stop + parameterSuffix.length();
			}
		}
		for (Node child : node.getChildren()) {
			collectParameters(child);
		}
	}

	private static boolean isParameterName(String parameter) {
		if (parameter.isEmpty()) {
			return false;
		}
		for (char c : parameter.toCharArray()) {
			if (!Character.isLetterOrDigit(c) && c != '_' && c != '-' && c != '.') {
				return false;
			}
		}
		return true;
	}

	/**
	 * @param instantiation a node named after this template
	 * @return the nodes that replace the instantiation
	 * @throws IllegalArgumentException if the node has another name, its attributes are not the
	 *         parameters of the template, or its contents are not its placeholders
	 */
	public List<Node> instantiate(Node instantiation) {
		if (!instantiation.getName().equalsIgnoreCase(name)) {
			throw new IllegalArgumentException(instantiation.getName() + " is not an instantiation of " + name); //$NON-NLS-1$
		}
		for (String parameter : parameters) {
			if (instantiation.getAttribute(parameter) == null) {
				throw new IllegalArgumentException("missing parameter " + parameter + " of " + name); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		if (instantiation.getAttributeCount() != parameters.size()) {
			throw new IllegalArgumentException("unknown parameter of " + name + ": " + instantiation.getAttributeNames()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		Map<String, List<Node>> contents = new HashMap<String, List<Node>>();
		for (Node content : instantiation.getChildren()) {
			String id = content.getAttributeValue(contentTagInstantiationAttributeName);
			if (!content.getName().equalsIgnoreCase(contentTagName) || id == null) {
				throw new IllegalArgumentException("unexpected child " + content.getName() + " of " + name); //$NON-NLS-1$ //$NON-NLS-2$
			}
			contents.put(id, content.getChildren());
		}
		Set<String> usedContents = new HashSet<String>();
		List<Node> result = root == null ? new ArrayList<Node>() : instantiate(root, instantiation, contents, usedContents);
		if (!usedContents.containsAll(contents.keySet())) {
			throw new IllegalArgumentException("content without placeholder in " + name); //$NON-NLS-1$
		}
		return result;
	}

	private List<Node> instantiate(Node node, Node instantiation, Map<String, List<Node>> contents, Set<String> usedContents) {
		String ref = node.getAttributeValue(contentTagAttributeName);
		if (node.getName().equalsIgnoreCase(contentTagName) && ref != null) {
			List<Node> content = contents.get(ref);
			if (content == null) {
				throw new IllegalArgumentException("missing content " + ref + " of " + name); //$NON-NLS-1$ //$NON-NLS-2$
			}
			usedContents.add(ref);
			return new ArrayList<Node>(content);
		}
		Set<Attribute> attributes = new LinkedHashSet<Attribute>();
		for (Attribute attribute : node.getAttributes()) {
			String value = attribute.getValue();
			for (String parameter : parameters) {
				value = value.replace(parameterPrefix + parameter + parameterSuffix, instantiation.getAttributeValue(parameter));
			}
			attributes.add(new Attribute(attribute.getName(), value));
		}
		List<Node> children = new ArrayList<Node>();
		for (Node child : node.getChildren()) {
			children.addAll(instantiate(child, instantiation, contents, usedContents));
		}
		return Collections.singletonList(new Node(node.getName(), attributes, children));
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the only child of the template node, or null
	 */
	public Node getRoot() {
		return root;
	}

	public Node getTemplateNode() {
		return templateNode;
	}

	public Set<String> getParameters() {
		return parameters;
	}

	public int getParameterCount() {
		return parameters.size();
	}

	public boolean hasParameter(String parameter) {
		return parameters.contains(parameter);
	}

	public String getTemplateTagName() {
		return templateTagName;
	}

	public String getTemplateTagAttributeName() {
		return templateTagAttributeName;
	}

	public String getParameterPrefix() {
		return parameterPrefix;
	}

	public String getParameterSuffix() {
		return parameterSuffix;
	}

	public String getContentTagName() {
		return contentTagName;
	}

	public String getContentTagAttributeName() {
		return contentTagAttributeName;
	}

	public String getContentTagInstantiationAttributeName() {
		return contentTagInstantiationAttributeName;
	}
}
