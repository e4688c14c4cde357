package com.fenreren.giml.generator;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.stringtemplate.v4.ST;

import com.fenreren.giml.description.Description;
import com.fenreren.giml.description.DescriptionFactory;
import com.fenreren.giml.description.Type;
import com.fenreren.giml.generator.GIMLGeneratorConstants.FactoryType;
import com.fenreren.giml.xml.model.Attribute;
import com.fenreren.giml.xml.model.Node;

/**
 * The factory of one node shape: the tag, the names of its attributes and, unless its elements
 * are arrays, the names of its elements in the order they are written. Its generated method reads
 * the values back in the order GIMLGenerator.processNode writes them and creates the object
 * through the description of the tag. Two factories are equal when their shapes are.
 */
public class GIMLFactory {

	private static final String NODE_VARIABLE = "node"; //$NON-NLS-1$
	private static final String ID_ATTRIBUTE = "id"; //$NON-NLS-1$

	final Description description;
	final FactoryType factotyType;
	final String uniqueID;

	private final String tag;
	private final List<String> attributeNames;
	private final List<Node> elements;
	private final String shape;

	/**
	 * @throws GIMLGeneratorException if no description has the tag of the node
	 */
	public GIMLFactory(Node node) throws GIMLGeneratorException {
		tag = node.getName();
		description = DescriptionFactory.getDescription(tag);
		if (description == null) {
			throw new GIMLGeneratorException(String.format("No description for the tag '%s'", tag)); //$NON-NLS-1$
		}
		factotyType = getFactoryType(description);
		attributeNames = new ArrayList<String>();
		for (Attribute attribute : GIMLGeneratorUtils.sortNodeAttributesByName(node)) {
			attributeNames.add(attribute.getName());
		}
		StringBuilder shapeBuilder = new StringBuilder(tag).append('_').append(String.join("_", attributeNames)); //$NON-NLS-1$
		switch (factotyType) {
		case OrderedElements:
			elements = node.getChildren();
			break;
		case NotOrderedElements:
			elements = GIMLGeneratorUtils.sortNodeChildrenByName(node);
			break;
		default:
			elements = new ArrayList<Node>();
		}
		for (Node element : elements) {
			shapeBuilder.append("__").append(element.getName()); //$NON-NLS-1$
		}
		shape = shapeBuilder.toString();
		uniqueID = "create_" + shape.replaceAll("[^A-Za-z0-9_]", "_"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private static FactoryType getFactoryType(Description description) {
		Collection<String> elementNames = description.getElements();
		if (elementNames.isEmpty()) {
			return FactoryType.NoElement;
		}
		boolean array = false;
		for (String elementName : elementNames) {
			array |= description.getElementMaxCardinality(elementName) > 1;
		}
		if (array) {
			return description.hasOrderedElements() ? FactoryType.OrderedArrayElements : FactoryType.NotOrderedArrayElements;
		}
		return description.hasOrderedElements() ? FactoryType.OrderedElements : FactoryType.NotOrderedElements;
	}

	/**
	 * @return the template of the factory method
	 */
	public ST generate() throws GIMLGeneratorException {
		StringWriter body = new StringWriter();
		Map<String, String> values = new LinkedHashMap<String, String>();
		boolean hasId = false;
		for (String attributeName : attributeNames) {
			if (attributeName.equalsIgnoreCase(ID_ATTRIBUTE)) {
				hasId = true;
				if (description.isRoot()) {
					body.append("reader.readString();\n"); //$NON-NLS-1$
				}
			} else {
				values.put(attributeName, readValue(body, "attribute" + values.size(), //$NON-NLS-1$
						GIMLGenerator.getAttributeType(tag, attributeName, description, false)));
			}
		}
		if (hasId) {
			values.put(ID_ATTRIBUTE, readValue(body, "id", Type.STRING)); //$NON-NLS-1$
		}
		description.generateInitialization(NODE_VARIABLE, values, body);
		if (factotyType == FactoryType.OrderedArrayElements || factotyType == FactoryType.NotOrderedArrayElements) {
			int index = 0;
			for (String elementName : GIMLGeneratorUtils.sortIngnoreCase(description.getElements())) {
				String count = "count" + index; //$NON-NLS-1$
				body.append("int ").append(count).append(" = reader.readVarUInt();\n"); //$NON-NLS-1$ //$NON-NLS-2$
				body.append("for (int i = 0; i < ").append(count).append("; i++) {\n"); //$NON-NLS-1$ //$NON-NLS-2$
				Collection<String> elementAttributes = description.getElementAttributes(elementName);
				readElement(body, elementName, "element" + index, //$NON-NLS-1$
						GIMLGeneratorUtils.sortIngnoreCase(elementAttributes));
				body.append("}\n"); //$NON-NLS-1$
				index++;
			}
		} else {
			int index = 0;
			for (Node element : elements) {
				List<String> elementAttributes = new ArrayList<String>();
				for (Attribute attribute : GIMLGeneratorUtils.sortNodeAttributesByName(element)) {
					elementAttributes.add(attribute.getName());
				}
				readElement(body, element.getName(), "element" + index, //$NON-NLS-1$
						elementAttributes.toArray(new String[elementAttributes.size()]));
				index++;
			}
		}
		ST factory = GIMLGenerator.GimlSTGroup.getInstanceOf("GIMLFactory"); //$NON-NLS-1$
		factory.add("methodName", uniqueID); //$NON-NLS-1$
		factory.add("body", body.toString()); //$NON-NLS-1$
		return factory;
	}

	/**
	 * Reads the object of an element, then its attributes, and adds it to the node.
	 */
	private void readElement(StringWriter body, String elementName, String variable, String[] attributeNames)
			throws GIMLGeneratorException {
		String typeName = description.getElementType(elementName).getTypeName();
		body.append(typeName).append(' ').append(variable).append(" = (").append(typeName) //$NON-NLS-1$
				.append(") createObject();\n"); //$NON-NLS-1$
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (String attributeName : attributeNames) {
			values.put(attributeName, readValue(body, variable + "Attribute" + values.size(), //$NON-NLS-1$
					GIMLGenerator.getAttributeType(elementName, attributeName, description, true)));
		}
		description.generateChild(NODE_VARIABLE, elementName, values, variable, body);
	}

	/**
	 * Declares a local that reads a value of that type.
	 *
	 * @return the name of the local
	 */
	private static String readValue(StringWriter body, String variable, Type type) {
		String declaration;
		switch (type.getBasetype()) {
		case Boolean:
			declaration = "boolean %s = reader.readBoolean();\n"; //$NON-NLS-1$
			break;
		case Byte:
			declaration = "byte %s = (byte) reader.readVarSInt();\n"; //$NON-NLS-1$
			break;
		case Short:
			declaration = "short %s = (short) reader.readVarSInt();\n"; //$NON-NLS-1$
			break;
		case Integer:
		case Code:
			declaration = "int %s = reader.readVarSInt();\n"; //$NON-NLS-1$
			break;
		case Long:
			declaration = "long %s = reader.readVarLong();\n"; //$NON-NLS-1$
			break;
		case Float:
			declaration = "float %s = reader.readFloat();\n"; //$NON-NLS-1$
			break;
		case Double:
			declaration = "double %s = reader.readDouble();\n"; //$NON-NLS-1$
			break;
		default:
			declaration = "String %s = reader.readString();\n"; //$NON-NLS-1$
		}
		body.append(String.format(declaration, variable));
		return variable;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof GIMLFactory && ((GIMLFactory) obj).shape.equalsIgnoreCase(shape);
	}

	@Override
	public int hashCode() {
		return shape.toLowerCase().hashCode();
	}
}
