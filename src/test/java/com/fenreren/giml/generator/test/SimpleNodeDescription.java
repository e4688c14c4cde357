/*
 * Description of the "simple" leaf tag: a non-root node with four optional string attributes,
 * text1 to text4, and no child slots. getElements is empty and every per-slot query throws
 * IllegalArgumentException, so callers must consult getElements before asking about a slot. The
 * hooks are no-ops and newInstance returns null.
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
public class SimpleNodeDescription implements Description {
	static final String TAG = "simple";
	
	private static final String CLASS_NAME = "ej.widget.composed.Simple";
	
	private static final String TEXT1_ATTRIBUTE = "text1";
	private static final String TEXT2_ATTRIBUTE = "text2";
	private static final String TEXT3_ATTRIBUTE = "text3";
	private static final String TEXT4_ATTRIBUTE = "text4";

	@Override
	public boolean isRoot() {
		return false;
	}

	@Override
	public Type getAttributeType(String attributeName) {
		// Matching is done on the lowercased name, so "TEXT1" works. Unknown names throw with the
		// name as the message, while the other test descriptions throw with no message.
		switch (attributeName.toLowerCase()) {
		case TEXT1_ATTRIBUTE:
			return Type.STRING;
		case TEXT2_ATTRIBUTE:
			return Type.STRING;
		case TEXT3_ATTRIBUTE:
			return Type.STRING;
		case TEXT4_ATTRIBUTE:
			return Type.STRING;
		}
		throw new IllegalArgumentException(attributeName);
	}

	@Override
	public void generateInitialization(String nodeName, Map<String, String> attributeValues, StringWriter writer) {
	}
	
	@Override
	public Object newInstance(ClassLoader classLoader, Map<String, Object> attributeValues) throws ReflectiveOperationException {
		return null;
	}
	
	/**
	 * Reports ordered elements even though no slot exists.
	 */
	@Override
	public boolean hasOrderedElements() {
		return true;
	}
	
	@Override
	public String getDefaultElement() {
		return null;
	}
	
	@Override
	public Collection<String> getElements() {
		return Collections.emptyList();
	}
	
	/**
	 * Each per-slot query throws because this node defines no slots.
	 */
	@Override
	public Type getElementType(String elementName) {
		throw new IllegalArgumentException();
	}
	
	@Override
	public Type getElementAttributeType(String elementName, String attributeName) {
		throw new IllegalArgumentException();
	}
	
	@Override
	public int getElementMaxCardinality(String elementName) {
		throw new IllegalArgumentException();
	}
	
	@Override
	public void generateChild(String nodeName, String childName, Map<String, String> childAttributeValues, String childNodeName, StringWriter writer) {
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
		// All four attributes are optional; an unknown name throws with the name as the message.
		switch (attributeName.toLowerCase()) {
		case TEXT1_ATTRIBUTE:
			return false;
		case TEXT2_ATTRIBUTE:
			return false;
		case TEXT3_ATTRIBUTE:
			return false;
		case TEXT4_ATTRIBUTE:
			return false;
		}
		throw new IllegalArgumentException(attributeName);
	}
	
	@Override
	public Collection<String> getAttributes() {
		// Builds a new mutable list on each call, in text1 to text4 order.
		ArrayList<String> attributes = new ArrayList<>();
		attributes.add(TEXT1_ATTRIBUTE);
		attributes.add(TEXT2_ATTRIBUTE);
		attributes.add(TEXT3_ATTRIBUTE);
		attributes.add(TEXT4_ATTRIBUTE);
		return attributes;
	}
}
