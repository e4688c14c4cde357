/*
 * Description of the "rootNode" tag, the only test description whose isRoot returns true. It
 * requires a string "id" attribute and has one unordered default slot, "element", that holds at
 * most one widget. The generation and reflection hooks are no-ops and newInstance returns null, so
 * nothing is emitted for its child.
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
public class RootNodeDescription implements Description {
	static final String TAG = "rootNode";
	
	private static final String CLASS_NAME = "ej.widget.Root";
	
	/**
	 * Package-visible like TAG, so tests can build matching slot names and attributes.
	 */
	static final String ELEMENT = "element";
	static final String ID = "id";
	
	@Override
	public boolean isRoot() {
		return true;
	}
	
	@Override
	public Type getAttributeType(String attributeName) {
		// Lowercasing lets "ID" match as well; any other name throws.
		switch (attributeName.toLowerCase()) {
		case ID:
			return Type.STRING;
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
	
	@Override
	public boolean hasOrderedElements() {
		return false;
	}
	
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
	 * Returns 1 for any slot name without checking it.
	 */
	@Override
	public int getElementMaxCardinality(String elementName) {
		return 1;
	}
	
	@Override
	public Type getElementAttributeType(String elementName, String attributeName) {
		throw new IllegalArgumentException();
	}
	
	/**
	 * Emits no text, so no code for attaching the root's child is generated here.
	 */
	@Override
	public void generateChild(String nodeName, String childName, Map<String, String> childAttributeValues, String childNodeName, StringWriter writer) {
	}
	
	@Override
	public void addChild(ClassLoader classLoader, Object parentNode, String childName, Map<String, Object> childAttributeValues, Object childNode) throws ReflectiveOperationException {
	}
	
	@Override
	public Collection<String> getElementAttributes(String childName) {
		return Collections.emptySet();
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
		// The id is the root's only attribute and it is mandatory; other names throw.
		if (ID.equalsIgnoreCase(attributeName)) {
			return true;
		}
		throw new IllegalArgumentException();
	}
	
	@Override
	public Collection<String> getAttributes() {
		ArrayList<String> attributes = new ArrayList<>();
		attributes.add(ID);
		return attributes;
	}
}
