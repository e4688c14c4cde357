/*
 * Description of the "dock" tag for generator tests: a non-root node with one optional boolean
 * attribute "horizontal" and three named, unordered child slots, first, center and last, each
 * holding at most one widget. For source generation it emits one setter call per child. The
 * reflective hooks do nothing and newInstance returns null, so only the type metadata and the
 * generated text matter. Attribute and slot names outside these sets throw
 * IllegalArgumentException.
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
public class NodeWithNotOrderedElementsDescription implements Description {
	/**
	 * Package-visible so the test can register this description under the same key that its nodes
	 * use as their name.
	 */
	static final String TAG = "dock";
	
	private static final String CLASS_NAME = "ej.container.Dock";
	private static final String HORIZONTAL_ATTRIBUTE = "horizontal";
	private static final String FIRST = "first";
	private static final String CENTER = "center";
	private static final String LAST = "last";

	@Override
	public boolean isRoot() {
		return false;
	}
	
	@Override
	public Type getAttributeType(String attributeName) {
		// The name is lowercased before matching, so "Horizontal" also resolves; a null name
		// throws NullPointerException.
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
	 * Reports unordered slots, unlike the list description, which reports ordered ones.
	 */
	@Override
	public boolean hasOrderedElements() {
		return false;
	}
	
	/**
	 * Returns null, so no slot is named as the default.
	 */
	@Override
	public String getDefaultElement() {
		return null;
	}
	
	@Override
	public Collection<String> getElements() {
		ArrayList<String> elements = new ArrayList<>();
		elements.add(FIRST);
		elements.add(CENTER);
		elements.add(LAST);
		return elements;
	}
	
	/**
	 * Every slot name, known or not, gets the same widget object type; the name is not checked.
	 */
	@Override
	public Type getElementType(String elementName) {
		return new Type(Type.Basetype.Object, "ej.mwt.Widget");
	}
	
	@Override
	public Type getElementAttributeType(String elementName, String attributeName) {
		throw new IllegalArgumentException();
	}
	
	@Override
	public int getElementMaxCardinality(String elementName) {
		// Slot names are matched case-sensitively here, unlike the lowercased match in
		// generateChild, so "First" throws; each known slot takes one child.
		switch(elementName) {
		case FIRST:
			return 1;
		case CENTER:
			return 1;
		case LAST:
			return 1;
		}
		throw new IllegalArgumentException();
	}
	
	@Override
	public void generateChild(String nodeName, String childName, Map<String, String> childAttributeValues, String childNodeName, StringWriter writer) {
		// The node name and dot are appended before the switch, so an unknown child name throws
		// after that text is already in the writer. For example, nodeName "n1", childName "center"
		// and childNodeName "n2" produce "n1.setCenter(n2);\n".
		writer.append(nodeName).append('.');
		switch(childName.toLowerCase()) {
		case FIRST:
			writer.append("setFirst");
			writer.append("(").append(childNodeName).append(");\n");
			return;
		case CENTER:
			writer.append("setCenter");
			writer.append("(").append(childNodeName).append(");\n");
			return;
		case LAST:
			writer.append("setLast");
			writer.append("(").append(childNodeName).append(");\n");
			return;
		}
		throw new IllegalArgumentException();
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
		// The only known attribute is optional; any other name throws.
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
