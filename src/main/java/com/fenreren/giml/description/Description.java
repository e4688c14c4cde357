package com.fenreren.giml.description;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Map;

/**
 * Description of a GIML tag: its attributes, its elements (named children) and how an object of
 * its class is created, at generation time (source code) or in the tool (reflection). Descriptions
 * are registered by the caller through {@link DescriptionFactory#addDescription(String, Description)}.
 */
public interface Description {

	/** Writes the code that creates the object of the node named nodeName. */
	void generateInitialization(String nodeName, Map<String, String> attributeValues, StringWriter writer);

	/** Writes the code that adds the child childNodeName to the node nodeName as element childName. */
	void generateChild(String nodeName, String childName, Map<String, String> childAttributeValues, String childNodeName,
			StringWriter writer);

	Object newInstance(ClassLoader classLoader, Map<String, Object> attributeValues) throws ReflectiveOperationException;

	void addChild(ClassLoader classLoader, Object parentNode, String childName, Map<String, Object> childAttributeValues,
			Object childNode) throws ReflectiveOperationException;

	boolean isRequiredAttribute(String attributeName);

	/** A root may only stand directly under the document, and any other tag may not. */
	boolean isRoot();

	boolean hasOrderedElements();

	Type getElementType(String elementName);

	Type getElementAttributeType(String elementName, String attributeName);

	int getElementMaxCardinality(String elementName);

	Collection<String> getElementAttributes(String elementName);

	Collection<String> getAttributes();

	Type getAttributeType(String attributeName);

	Collection<String> getElements();

	/** The element every direct child is wrapped in, or null. */
	String getDefaultElement();

	String getClassName();

	String getFriendlyName();

	String getDescription();

	InputStream getIcon16();

	InputStream getIcon24();

	String getTag();
}
