package com.fenreren.giml.xml.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * An element of a GIML document: a name, compared without regard to case, attributes and ordered
 * children. Two nodes are equal when their names, attributes and children are.
 */
public class Node {

	private final String name;
	private final Set<Attribute> attributes;
	private final List<Node> children;

	public Node(String name) {
		this(name, new HashSet<Attribute>());
	}

	public Node(String name, Set<Attribute> attributes) {
		this(name, attributes, new ArrayList<Node>());
	}

	/**
	 * @throws IllegalArgumentException if the name is null or empty, or attributes or children is
	 *         null
	 */
	public Node(String name, Set<Attribute> attributes, List<Node> children) {
		if (name == null || name.isEmpty()) {
			throw new IllegalArgumentException("null or empty node name"); //$NON-NLS-1$
		}
		if (attributes == null || children == null) {
			throw new IllegalArgumentException("null attributes or children for node " + name); //$NON-NLS-1$
		}
		this.name = name;
		this.attributes = new LinkedHashSet<Attribute>(attributes);
		this.children = new ArrayList<Node>(children);
	}

	public String getName() {
		return name;
	}

	public Set<Attribute> getAttributes() {
		return attributes;
	}

	public int getAttributeCount() {
		return attributes.size();
	}

	public Set<String> getAttributeNames() {
		Set<String> names = new LinkedHashSet<String>();
		for (Attribute attribute : attributes) {
			names.add(attribute.getName());
		}
		return names;
	}

	/**
	 * @return the attribute of that name, whatever its case, or null
	 */
	public Attribute getAttribute(String attributeName) {
		for (Attribute attribute : attributes) {
			if (attribute.getName().equalsIgnoreCase(attributeName)) {
				return attribute;
			}
		}
		return null;
	}

	/**
	 * @return the value of the attribute, or null when the node has none of that name
	 */
	public String getAttributeValue(String attributeName) {
		Attribute attribute = getAttribute(attributeName);
		return attribute == null ? null : attribute.getValue();
	}

	public Integer getIntegerAttributeValue(String attributeName) {
		Attribute attribute = getAttribute(attributeName);
		return attribute == null ? null : attribute.getIntegerValue();
	}

	public Float getFloatAttributeValue(String attributeName) {
		Attribute attribute = getAttribute(attributeName);
		return attribute == null ? null : attribute.getFloatValue();
	}

	public Double getDoubleAttributeValue(String attributeName) {
		Attribute attribute = getAttribute(attributeName);
		return attribute == null ? null : attribute.getDoubleValue();
	}

	public List<Node> getChildren() {
		return children;
	}

	public int getChildCount() {
		return children.size();
	}

	/**
	 * @return the children of that name, whatever its case, in their order
	 */
	public List<Node> getChildrenByName(String childName) {
		List<Node> result = new ArrayList<Node>();
		for (Node child : children) {
			if (child.name.equalsIgnoreCase(childName)) {
				result.add(child);
			}
		}
		return result;
	}

	public boolean hasChild(String childName) {
		return !getChildrenByName(childName).isEmpty();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		Node other = (Node) obj;
		return name.equalsIgnoreCase(other.name) && attributes.equals(other.attributes)
				&& children.equals(other.children);
	}

	@Override
	public int hashCode() {
		return name.toLowerCase().hashCode();
	}
}
