/*
 * Description of the "list" tag: a non-root node with an optional boolean "horizontal" attribute
 * and a single repeatable, ordered child slot "element", which is also the default slot. Generated
 * code adds each child with one add call. The reflective hooks are empty and newInstance returns
 * null.
 */
package com.fenreren.giml.generator.test;

import com.fenreren.giml.description.Description;
import com.fenreren.giml.description.Type;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.junit.Ignore;

@Ignore
public class NodeWithOrderedArrayElementsDescription implements Description {
	static final String TAG = "list";
	
	private static final String CLASS_NAME = "ej.container.List";
	private static final String HORIZONTAL_ATTRIBUTE = "horizontal";
	private static final String ELEMENT = "element";
	
	@Override
	public boolean isRoot() {
		return false;
	}
	
	@Override
	public Type getAttributeType(String attributeName) {
		// Prints the requested name on every lookup, so the test output shows which attributes are
		// queried.
		System.out.println(attributeName);
		switch (attributeName.toLowerCase()) {
		case HORIZONTAL_ATTRIBUTE:
			return Type.BOOLEAN;
		}
		throw new IllegalArgumentException();
	}
	
	@Override
	public void generateInitialization(String nodeName, Map<String, String> attributeValues, StringWriter writer) {
	}
	
	@Override
	public Object newInstance(ClassLoader classLoader, Map<String, Object> attributeValues) throws ReflectiveOperationException {
		return null;
	}
	
	/**
	 * Reports ordered children, unlike the dock description.
	 */
	@Override
	public boolean hasOrderedElements() {
		return true;
	}
	
	/**
	 * The single slot also serves as the default element.
	 */
	@Override
	public String getDefaultElement() {
		return ELEMENT;
	}
	
	@Override
	public Collection<String> getElements() {
		ArrayList<String> elements = new ArrayList<>();
		elements.add(ELEMENT);
		return elements;
	}
	
	@Override
	public Type getElementType(String elementName) {
		return new Type(Type.Basetype.Object, "ej.mwt.Widget");
	}

	/**
	 * Returns the same unbounded limit for any slot name, without checking it.
	 */
	@Override
	public int getElementMaxCardinality(String elementName) {
		return Integer.MAX_VALUE;
	}

	@Override
	public Type getElementAttributeType(String elementName, String attributeName) {
		throw new IllegalArgumentException();
	}

	@Override
	public void generateChild(String nodeName, String childName, Map<String, String> childAttributeValues, String childNodeName, StringWriter writer) {
		// The check ignores case: nodeName "n1", childName "Element" and childNodeName "n3"
		// produce "n1.add(n3);\n". Any other slot name throws before anything is written.
		if (!ELEMENT.equalsIgnoreCase(childName)) {
			throw new IllegalArgumentException();
		}
		writer.append(nodeName).append(".add(").append(childNodeName).append(");\n");
	}

	@Override
	public void addChild(ClassLoader classLoader, Object parentNode, String childName, Map<String, Object> childAttributeValues, Object childNode) throws ReflectiveOperationException {
	}
	
	@Override
	public Collection<String> getElementAttributes(String childName) {
		return Collections.emptyList();
	}
	
	@Override
	public String getClassName() {
		return CLASS_NAME;
	}
	
	@Override
	public String getFriendlyName() {
		return TAG;
	}
	
	@Override
	public String getDescription() {
		return TAG;
	}

	@Override
	public InputStream getIcon16() {
		return null;
	}

	@Override
	public InputStream getIcon24() {
		return null;
	}
	
	@Override
	public String getTag() {
		return TAG;
	}
	
	@Override
	public boolean isRequiredAttribute(String attributeName) {
		if (HORIZONTAL_ATTRIBUTE.equalsIgnoreCase(attributeName)) {
			return false;
		}
		throw new IllegalArgumentException();
	}
	
	@Override
	public Collection<String> getAttributes() {
		ArrayList<String> attributes = new ArrayList<>();
		attributes.add(HORIZONTAL_ATTRIBUTE);
		return attributes;
	}
}
