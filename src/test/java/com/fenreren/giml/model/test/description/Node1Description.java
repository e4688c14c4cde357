package com.fenreren.giml.model.test.description;

import com.fenreren.giml.description.Description;
import com.fenreren.giml.description.Type;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.junit.Ignore;

/**
 * This class allows to mock the description of an annotated node
 * 
 * @ignore
 */
@Ignore
public class Node1Description implements Description {

	/**
	 * Shared by getElements and getDefaultElement so the default is always one of the listed
	 * elements.
	 */
	private static final String ELEMENT = "element-node";
	
	@Override
	public void generateChild(String parentName, String elementName, Map<String, String> attributes, String childName,
			StringWriter writer) {
	}

	@Override
	public void generateInitialization(String name, Map<String, String> attributes, StringWriter writer) {
	}

	@Override
	public Object newInstance(ClassLoader classLoader, Map<String, Object> attributes) {
		return null;
	}

	@Override
	public void addChild(ClassLoader classLoader, Object receiver, String elementName, Map<String, Object> attributes,
			Object child) {
	}

	@Override
	public boolean isRequiredAttribute(String attributeName) {
		return false;
	}

	@Override
	public boolean isRoot() {
		// Marks this description as a non-root, unlike the two root test descriptions.
		return false;
	}

	@Override
	public boolean hasOrderedElements() {
		return false;
	}

	@Override
	public Type getElementType(String elementName) {
		// The element name is not checked, so any name, known or not, gets the same Node1 type.
		return new Type(Type.Basetype.Object, "com.fenreren.giml.model.test.Node1");
	}

	@Override
	public Type getElementAttributeType(String elementName, String attributeName) {
		return null;
	}

	@Override
	public int getElementMaxCardinality(String elementName) {
		// 0 for every element, whatever its name.
		return 0;
	}

	@Override
	public Collection<String> getElementAttributes(String elementName) {
		// Collections here are null rather than empty, so callers must check before iterating.
		return null;
	}

	@Override
	public Collection<String> getAttributes() {
		return null;
	}

	@Override
	public Type getAttributeType(String attributeName) {
		return null;
	}

	@Override
	public Collection<String> getElements() {
		// A fresh list per call, so a caller changing it leaves later results unchanged.
		Collection<String> elements = new ArrayList<String>();
		elements.add(ELEMENT);
		return elements;
	}

	@Override
	public String getClassName() {
		return null;
	}

	@Override
	public String getFriendlyName() {
		return null;
	}

	@Override
	public String getDescription() {
		return null;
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
		return null;
	}

	@Override
	public String getDefaultElement() {
		return ELEMENT;
	}

}
