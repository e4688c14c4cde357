package com.fenreren.giml.generator;

import com.fenreren.giml.binary.GIMLWriter;
import com.fenreren.giml.binary.GIMLWriterCompacted;
import com.fenreren.giml.description.Description;
import com.fenreren.giml.description.DescriptionFactory;
import com.fenreren.giml.description.Type;
import com.fenreren.giml.jsgenerator.nodes.InlinedCode;
import com.fenreren.giml.xml.model.Attribute;
import com.fenreren.giml.xml.model.Node;
import com.fenreren.nls.StringEncoder;
import com.fenreren.nls.generator.NLSGenerator;
import com.fenreren.nls.generator.NLSGeneratorException;
import com.fenreren.nls.generator.NLSLocale;
import com.fenreren.nls.generator.PoParser;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.fedorahosted.tennera.jgettext.catalog.parse.ParseException;
import org.stringtemplate.v4.ST;
import org.stringtemplate.v4.STGroup;
import org.stringtemplate.v4.STGroupFile;

/**
 * Generates the GIML binary file together with the associated Java sources,
 * NLS sources and properties files.
 */
public class GIMLGenerator implements GIMLGeneratorConstants {

	/** Prefix of any NLS function. */
	private static final String NLS_FUNCTION_PREFIX = "_(";

	/** Suffix of any NLS function. */
	private static final String NLS_FUNCTION_SUFFIX = ")";

	/** Header name passed to the NLS generator. */
	private static final String GIMLNLS_HEADER = "gimlnls"; 

	private static final String COM_IS2T_NLS_PACKAGE = "com/fenreren/nls";
	
	/** The StringTemplate group. */
	final static STGroup GimlSTGroup;

	/** The GIML logger. */
	final static Logger GimlLogger;

	static {
		// The template group is loaded from the classpath, and every template name used below must
		// exist in it.
		GimlSTGroup = new STGroupFile("com/fenreren/giml/generator/giml.stg");
		GimlLogger = Logger.getLogger("GIML");
		GimlLogger.setLevel(Level.ALL);
	}

	/** The GIML binary data writer. */
	private GIMLWriter writer;

	/** The destination of the generated GIML source. */
	private final File gimlGeneratedSourcePackageDir;

	/** The GIML to be analyzed. */
	private final Node gimlRoot;

	/** The list of generated factories. */
	private final List<GIMLFactory> factories;

	/** The output directory of the generated files. */
	private final File gimlGeneratedSourceDir;

	/** The destination of the properties generated properties files. */
	private final File gimlGeneratedPropertiesPackageDir;

	/** The NLS locales. */
	private Set<NLSLocale> nlsLocales;

	/** The key in NLS function and its associated value. */
	private final Map<String, Integer> nlsMessagesKeyIdPair;

	/** The number of NLS keys. */
	private int nlsKeyIdCount = 0;

	/** Parse all the .po files in a directory */
	private final PoParser gimlPoParser;

	/** The ids in GIML of root nodes. */
	private final Map<String, Integer> rootNodeIds;

	/** The time at which the generation of GIML begins. */
	private long gimlBinaryId;

	/** Incrementing value of the identifier of a root */
	private int nextRootIdentifier = 0;
	/**
	 * Real identifiers start at 0, so -1 never collides with one.
	 */
	private static final int NO_ROOT_IDENTIFIER = -1;
	/**
	 * Table for Code Type attributes implementations. The key is the code id is
	 * {@link Integer} and the value is a {@link InlinedCode}.
	 */
	private final Map<Integer, InlinedCode> codeIds;

	/** Id for the next code. */
	private int nextCodeId = 0;

	/** Fully qualified name of the generated JavaScript class. */
	private String javaScriptClassFullyQualifiedName;

	/**
	 * Constructor.
	 * 
	 * @param gimlRoot
	 *            the preprocess node
	 * @param outputDir
	 *            the output directory of the generated files
	 * @throws IllegalArgumentException
	 *             if an argument is null
	 * @throws FileNotFoundException
	 */
	public GIMLGenerator(Node gimlRoot, File outputDir)
			throws IllegalArgumentException, FileNotFoundException {
		this(gimlRoot, outputDir, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param gimlRoot
	 *            the preprocess node
	 * @param outputDir
	 *            the output directory of the generated files
	 * @param poFilesDir
	 *            PO files directory.
	 * @throws IllegalArgumentException
	 *             if <code>gimlRoot</code> or <code>outputDir</code> is null
	 * @throws FileNotFoundException
	 */
	public GIMLGenerator(Node gimlRoot, File outputDir, File poFilesDir)
			throws IllegalArgumentException, FileNotFoundException {
		if (gimlRoot != null && outputDir != null) {
			this.gimlRoot = gimlRoot;
			this.gimlGeneratedSourceDir = outputDir;
			// Sources go under com/fenreren/giml/, which matches the giml.bin path written to the
			// properties and resources list.
			this.gimlGeneratedSourcePackageDir = new File(gimlGeneratedSourceDir, "com/fenreren/giml/");
			this.gimlGeneratedPropertiesPackageDir = new File(gimlGeneratedSourceDir, "properties");
			createOutputGeneratedDir(gimlGeneratedSourcePackageDir);
			createOutputGeneratedDir(gimlGeneratedPropertiesPackageDir);
			factories = new ArrayList<GIMLFactory>();
			gimlPoParser = new PoParser(poFilesDir, ""); 
			nlsLocales = new HashSet<NLSLocale>();
			nlsMessagesKeyIdPair = new HashMap<String, Integer>();
			rootNodeIds = new HashMap<String, Integer>();
			codeIds = new HashMap<Integer, InlinedCode>();
			
		} else {
			throw new IllegalArgumentException("null argument");
		}
	}

	/**
	 * Generates the GIML.
	 * 
	 * @throws IOException
	 *             if the giml.bin file can not be opened
	 * @throws GIMLGeneratorException 
	 */
	public void generate() throws IOException, GIMLGeneratorException {
		FileOutputStream writerOutputStream = new FileOutputStream(new File(gimlGeneratedSourcePackageDir, "giml.bin"));
		writer = new GIMLWriterCompacted(writerOutputStream);
		// complete closes the stream; when generation throws before it, the stream is closed here.
		try {
			generateIntern();
		} finally {
			writerOutputStream.close();
		}
	}

	/**
	 * This method allows to use an existing GIMLWriter for the binaries generation. 
	 * 
	 * @throws IOException
	 * @throws GIMLGeneratorException
	 * @throws NullPointerException if writer is null
	 */
	public void generate(GIMLWriter writer) throws IOException, GIMLGeneratorException {
		if(writer == null) {
			throw new NullPointerException("null writer");
		}
		this.writer = writer;
		generateIntern();
	}
	
	/**
	 * Processes all the nodes and generates the binary and the associated files.
	 * 
	 * @throws IOException
	 * @throws GIMLGeneratorException
	 */
	private void generateIntern() throws IOException, GIMLGeneratorException {
		// PO files come first so that PO keys take ids 1..n before GIML-only strings are numbered.
		// Root ids must be registered before any node refers to them.
		processPOFiles();
		processRootNodeIds();
		// The same id is passed to the factory provider template and to writer.complete, tying the
		// generated source to this binary.
		gimlBinaryId = System.currentTimeMillis();
		List<Node> children = gimlRoot.getChildren();
		for (Node node : children) {
			processNode(node);
		}

		// These outputs run after all nodes are processed, because node processing adds NLS keys,
		// factories and code attributes.
		generateGIMLNLS();
		generateFactories();
		generateRootIdsInterface();
		generateGIMLSystemPropertiesFile();
		generateGIMLTypesListFile();
		gerenateGIMLResourcesListFile();

		writer.complete(gimlBinaryId);
	}

	/**
	 * Generate unique identifiers for each node that represents the root
	 * @throws GIMLGeneratorException
	 */
	private void processRootNodeIds() throws GIMLGeneratorException {
		List<Node> children = gimlRoot.getChildren();
		String id;
		for (Node node : children) {
			id = node.getAttributeValue("id");
			if(id != null) {
				addRootIdentifier(id);	
			} else {
				throw new GIMLGeneratorException(String.format("Missing required attribute 'id' on the root node '%s'", node.getName()));
			}
		}
	}

	/**
	 * Parse PO files and generate keys for localized strings.
	 * @throws ParseException 
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 */
	private void processPOFiles() throws FileNotFoundException, ParseException, IOException {
		gimlPoParser.parse();
		nlsLocales = gimlPoParser.getLocales();
		if(nlsLocales.size() == 0) {
			// Without any PO locale, a single "default" locale is created so that GIML strings
			// still get a translation table.
			nlsLocales.add(new NLSLocale("default", "default"));
		}
		Set<String> messagesKeys = gimlPoParser.getMessagesKeys();
		String messageKey;
		Integer keyId;
		Iterator<String> iterator = messagesKeys.iterator();
		nlsKeyIdCount = 0;
		while (iterator.hasNext()) {
			messageKey = iterator.next();
			// Key ids start at 1. The first key gets 1 and the nth gets n, in the iteration order
			// of the parser's key set.
			keyId = new Integer( ++nlsKeyIdCount);
			nlsMessagesKeyIdPair.put(messageKey, keyId);
		}
	}

	/**
	 * Processes the specified node.
	 * 
	 * @param node
	 *            the node to be processed
	 * @throws GIMLGeneratorException 
	 */
	private void processNode(Node node) throws GIMLGeneratorException {
		GIMLFactory factory = new GIMLFactory(node);
		boolean isRoot = factory.description.isRoot();		
		String id = node.getAttributeValue("id");
		if(isRoot && id == null) {
			throw new GIMLGeneratorException(String.format("Missing required attribute 'id' on the root node '%s'", node.getName()));
		}	
		if(isRoot) {
			int identifier = getRootIdentifier(id);
			// Only top-level children are registered beforehand. A node described as root that is
			// nested deeper, and whose id was neither registered nor added earlier through a
			// RefId, ends here.
			if(identifier == NO_ROOT_IDENTIFIER) {
				throw new RuntimeException("no identifier generated for the root id " + id);
			} 
			// The position is marked before the factory id, so the root identifier points at the
			// start of this node's record.
			writer.markPosition(identifier);
		}
		
		int factoryId = addFactory(factory);
		// The factory id is an index into factories. generateFactories emits the same indexes,
		// which keeps the binary and GIMLFactoryProviderImpl consistent.
		writer.writeVarUInt(factoryId);
		// process factory attribute values
		processAttributes(node, factory.description, false, isRoot);
		// process factory element values
		switch (factory.factotyType) {
		case NoElement:
			break;
		case NotOrderedArrayElements:
		case OrderedArrayElements:
			processArrayElements(node);
			break;
		case NotOrderedElements:
			processNotOrderedElements(node);
			break;
		case OrderedElements:
			processOrderedElements(node);
			break;
		default:
			throw new RuntimeException();
		}
	}
	
	private boolean addRootIdentifier(String id) {
		if(id == null) {
			throw new NullPointerException("null root id");
		}
		// Ids are compared ignoring case, so "Main" and "main" share one identifier and the first
		// spelling is kept as the key. Returns true only when a new entry was added.
		for (String rootId : rootNodeIds.keySet()) {
			if(rootId.equalsIgnoreCase(id)) {
				return false;
			}
		}
		// The counter belongs to this generator, so the identifiers of each binary start at 0.
		rootNodeIds.put(id, nextRootIdentifier++);
		return true;
	}
	
	/**
	 * Gets the root Identifier for the specified id
	 * 
	 * @param id the id of the root node
	 * @return the identifier of the root node
	 */
	public int getRootIdentifier(String id) {
		for (String rootId : rootNodeIds.keySet()) {
			if(rootId.equalsIgnoreCase(id)) {
				return rootNodeIds.get(rootId);
			}
		}
		return NO_ROOT_IDENTIFIER;
	}
	
	/**
	 * Gets all the identifiers of the root nodes
	 * @return the root ids mapped to their identifiers
	 */
	public Map<String, Integer> getAllRootIndentifiers() {
		return rootNodeIds;
	}
	
	/**
	 * Creates a new GIMLFactory and add it to the GIMLFactory list <code>factories</code>
	 * 
	 * @param factory
	 *            the GIMLFactory to add
	 * @return the index of the GIMLFactory added in the GIMLFactory list
	 *         <code>factories</code>
	 * @throws NullPointerException
	 *             if null is given as value
	 */
	private int addFactory(GIMLFactory factory) {
		// indexOf relies on GIMLFactory equality. An equal factory reuses its existing index
		// instead of adding an entry.
		int factoryId = factories.indexOf(factory);
		if (factoryId == -1) {
			factoryId = factories.size();
			if (!factories.add(factory)) {
				throw new RuntimeException("Can not add factory");
			}
		}
		return factoryId;
	}

	/**
	 * Processes the elements of a node whose elements are ordered, in their
	 * declaration order.
	 * 
	 * @param node
	 */
	private void processOrderedElements(Node node) throws GIMLGeneratorException {
		List<Node> elements = node.getChildren();
		Description description = DescriptionFactory
				.getDescription(node.getName());
		processElements(elements, description);
	}

	/**
	 * Processes the elements of a node whose elements are unordered, sorted by
	 * name.
	 * 
	 * @param node
	 */
	private void processNotOrderedElements(Node node) throws GIMLGeneratorException {
		List<Node> sortedElements = GIMLGeneratorUtils
				.sortNodeChildrenByName(node);
		Description description = DescriptionFactory
				.getDescription(node.getName());
		processElements(sortedElements, description);
	}

	/**
	 * Process the Elements and the Values associated to an array.
	 * For any [NotOrderedArrayElements | OrderedArrayElements] factory,
	 * the element names of the description are sorted by alphabetic order (case insensitive).
	 * For each element name, the number of elements with this name is written
	 * followed by these elements.
	 * 
	 * @param node
	 */
	private void processArrayElements(Node node) throws GIMLGeneratorException {
		// Declared element names are written in case-insensitive order, each as a count followed
		// by those elements. A name with no children writes 0.
		Description description = DescriptionFactory.getDescription(node.getName());
		String[] sortedDescriptionElementsArray = GIMLGeneratorUtils.sortIngnoreCase(description.getElements());
		List<String> sortedDescriptionElements = Arrays.asList(sortedDescriptionElementsArray);
		for (String descElement : sortedDescriptionElements) {
			List<Node> elementsWithSameName = node.getChildrenByName(descElement);
			int size = elementsWithSameName.size();
			writer.writeVarUInt(size);
			processElements(elementsWithSameName, description);
		}
	}

	/**
	 * Processes each element of the given list.
	 * 
	 * @param elements
	 *            the list of the nodes
	 * @param description
	 *            the description that contains the elements
	 * @throws GIMLGeneratorException
	 */
	private void processElements(List<Node> elements, Description description) throws GIMLGeneratorException {
		for (Node element : elements) {
			processElement(element, description);
		}
	}

	/**
	 * Process a single <code>&lt;Element&gt;</code> node.
	 * @param element The node corresponding to this element.
	 * @param description This description that contains the current elements.
	 * @throws GIMLGeneratorException
	 */
	private void processElement(Node element, Description description) throws GIMLGeneratorException {
		// The element's first child is its value; an element with no children throws
		// IndexOutOfBoundsException. The child record is written before the element's own
		// attributes.
		Node child = element.getChildren().get(0);
		processNode(child);
		processAttributes(element, description, true, false);
	}

	/**
	 * Checks that the mandatory attributes are provided and that no attribute
	 * is declared together with its code attribute.
	 * 
	 * @param node
	 *            the node to be processed
	 * @param description
	 *            the description associated to the node
	 * @param isElementNode
	 *            <code>true</code> if the node is an element node
	 * @throws GIMLGeneratorException
	 */
	private void checkRequiredAttributes(Node node, Description description, boolean isElementNode)
			throws GIMLGeneratorException {
		String nodeName = node.getName();
		Collection<String> attributes;
		if (!isElementNode) {
			attributes = description.getAttributes();
		} else {
			attributes = description.getElementAttributes(nodeName);
		}
		Attribute attribute;
		for (String attributeName : attributes) {
			attribute = node.getAttribute(attributeName);
			if (attribute == null) {
				// && binds tighter than ||. For element nodes every listed attribute is mandatory.
				// For other nodes an attribute is mandatory only if it is required and its code
				// counterpart is absent.
				if(isElementNode || description.isRequiredAttribute(attributeName)
						&& getAssociatedCodeAttribute(description, attributeName, node) == null) {
					throw new GIMLGeneratorException(String.format("%s: missing required attribute '%s' on '%s' node", description.getTag(), attributeName, nodeName));
				}
			} else if (getAssociatedCodeAttribute(description, attributeName,
					node) != null) {
				throw new GIMLGeneratorException(String.format("%s: duplicate attribute and code attribute declaration '%s' on '%s' node", description.getTag(), attributeName, nodeName));
			}
		}
	}

	/**
	 * Searches for the code attribute associated to the attribute
	 * <code>attributeName</code>
	 * 
	 * @param description
	 *            the description associated to <code>node</code>
	 * @param attributeName
	 *            an attribute name
	 * @param node
	 *            the current node to process
	 * @return The attribute of type Code in the current <code>description</code>
	 *         associated to the attribute <code>attributeName</code>. If no
	 *         attribute is associated to <code>attributeName</code> then
	 *         <code>null</code> will be returned. <br />
	 *         For example, if the attribute foo is associated to the code
	 *         attribute foocode the code attribute will be returned.
	 */
	private Attribute getAssociatedCodeAttribute(Description description,
			String attributeName, Node node) {
		// For example, "text" is paired with "textcode", which is only looked up if the
		// description declares it.
		String codeAttributeName = attributeName + "code";
		if (!description.getAttributes().contains(codeAttributeName)) {
			return null;
		}
		return node.getAttribute(codeAttributeName);
	}

	/**
	 * Writes in binary the attributes derived from <code>node</code>
	 * @param node	the node to process
	 * @param description This description that contains the current elements
	 * @param isElementNode true means this node represents an element
	 * @param isRoot true means this node is a root node
	 * @throws GIMLGeneratorException
	 */
	private void processAttributes(Node node, Description description, boolean isElementNode, boolean isRoot) throws GIMLGeneratorException {
		checkRequiredAttributes(node, description, isElementNode);
		String nodeName = node.getName();
		// Attributes are written in name order, so the reader must consume them in the same order.
		Attribute[] attributesArray = GIMLGeneratorUtils.sortNodeAttributesByName(node);
		Attribute idAttribute = null;
		int rootIdentifier = 0;
		for (Attribute attribute : attributesArray) {
			/* Case of the "id" attribute: for a root node, its root identifier
			 * is written instead of its value
			 */
			if(isElementNode == false && attribute.getName().equalsIgnoreCase("id")) {
				checkNonNLSValue(nodeName, attribute);
				idAttribute = attribute;
				if (isRoot) {
					checkStringType(nodeName, attribute, description, isElementNode);
					rootIdentifier = getRootIdentifier(attribute.getValue());
					if(rootIdentifier == NO_ROOT_IDENTIFIER) {
						throw new RuntimeException("no identifier generated for the root id " + attribute.getValue());
					} 
					writer.writeNonNLSString(String.valueOf(rootIdentifier));
				}
			} else {
				// Case of regular attributes
				writeAttributeValue(nodeName, attribute, description, isElementNode);
			}
		}
		// The id goes after the other attributes. A root writes its identifier as a string, and
		// any other node writes its literal id.
		if(idAttribute != null) {
			if (isRoot) {
				writer.writeNonNLSString(String.valueOf(rootIdentifier));
			}
			else {
				writer.writeNonNLSString(idAttribute.getValue());
			}
		}
	}
	
	private void checkStringType(String nodeName, Attribute attribute, Description description, boolean isElementNode) 
			throws GIMLGeneratorException {
		// check if the type is String
		Type attrType = getAttributeType(nodeName, attribute.getName(), description, isElementNode);
		if(attrType.getBasetype() != Type.Basetype.String) {
			throw new GIMLGeneratorException(String.format(
					"Illegal type for the attribute '%s' in '%s' description. Expected: '%s', found: '%s'", 
					attribute.getName(), description.getTag(), Type.Basetype.String.getName(), attrType.getBasetype().getName()));
		}
	}
	
	/**
	 * Checks if the current value is an Non_NLS string
	 * @param nodeName
	 * @param attribute
	 * @throws GIMLGeneratorException
	 */
	private void checkNonNLSValue(String nodeName, Attribute attribute)
			throws GIMLGeneratorException {
		String attributeValue = attribute.getValue();
		if (getNLSString(attributeValue) != null) {
			throw new GIMLGeneratorException(String.format(
					"The attribute '%s' of '%s' node does not support internationalization", 
					attribute.getName(), nodeName));
		}
	}
	
	/**
	 * Returns the type of an Attribute.
	 * @param nodeName Name of the node
	 * @param attributeName Name of the attribute
	 * @param nodeDescription The current description
	 * @param isElementNode true denotes an element
	 * @return Type of the attribute
	 * @throws GIMLGeneratorException
	 */
	public static Type getAttributeType(String nodeName, String attributeName,
			Description nodeDescription, boolean isElementNode) throws GIMLGeneratorException {
		Type attrType;
		try
		{
			if (isElementNode) {
				attrType = nodeDescription.getElementAttributeType(nodeName, attributeName);
			} else {
				attrType = nodeDescription.getAttributeType(attributeName);
			}
		}
		catch(IllegalArgumentException e)
		{
			throw new GIMLGeneratorException(String.format(
				"No attribute named '%s' in '%s' description", 
				attributeName, nodeDescription.getTag()));
		}
		if(attrType == null) {
			throw new GIMLGeneratorException(String.format(
				"No type provided for the attribute '%s' in '%s' description", 
				attributeName, nodeDescription.getTag()));
		}
		switch (attrType.getBasetype()) {
		case Boolean:
		case Byte:
		case Short:
		case Integer:
		case Long:
		case Float:
		case Double:
		case String:
		case RefId:
		case Code:
			return attrType;
		default:
			throw new GIMLGeneratorException(String.format(
				"Unsupported attribute type '%s' in '%s' description. Only base types and Reference type are supported",
				attrType.getBasetype().getName(), nodeDescription.getTag()));
		}
	}
	
	/**
	 * Gets the attribute and writes it in binary
	 * @param nodeName Name of the node
	 * @param attribute
	 * @param nodeDescription
	 * @param isElementNode
	 * @throws GIMLGeneratorException
	 */
	private void writeAttributeValue(String nodeName, Attribute attribute, Description nodeDescription, boolean isElementNode)
			throws GIMLGeneratorException {
		String attributeName = attribute.getName();
		String attributeValue = attribute.getValue();
		
		Type attrType = getAttributeType(nodeName, attributeName, nodeDescription, isElementNode);
		switch (attrType.getBasetype()) {
		case Boolean: {
			// Any value other than "true" (ignoring case) is written as false.
			writer.writeBoolean(Boolean.valueOf(attributeValue));
			break;
		}
		case Byte: {
			// decode accepts "0x10", "#10" and octal "010". Malformed or out-of-range values throw
			// NumberFormatException rather than GIMLGeneratorException.
			writer.writeVarSInt(Byte.decode(attributeValue));
			break;
		}
		case Short: {
			writer.writeVarSInt(Short.decode(attributeValue));
			break;
		}
		case Integer: {
			writer.writeVarSInt(Integer.decode(attributeValue));
			break;
		}
		case Long: {
			writer.writeVarLong(Long.decode(attributeValue));
			break;
		}
		case Float: {
			writer.writeFloat(Float.parseFloat(attributeValue));
			break;
		}
		case Double: {
			writer.writeDouble(Double.parseDouble(attributeValue));
			break;
		}
		case String: {
			// An NLS call is stored as its key id, and any other text literally.
			Integer nlsKeyId = processNLS(attributeValue);
			if (nlsKeyId != null) {
				writer.writeNLSStringId(nlsKeyId);
			} else {
				writer.writeNonNLSString(attributeValue);
			}
			break;
		}
		case RefId: {
			checkNonNLSValue(nodeName, attribute);
			// A reference to an id that no root declares is still registered and gets a fresh
			// identifier. It therefore also appears in RootIds, and only a warning is logged.
			if( addRootIdentifier(attributeValue) ) {
				GimlLogger.warning(String.format("Reference %s not found", attributeValue));
			}
			int identifier = getRootIdentifier(attributeValue);
			if(identifier == NO_ROOT_IDENTIFIER) {
				throw new RuntimeException("no identifier generated for the root id " + attribute.getValue());
			} 
			// Warning: identifiers are encoded as non-NLS strings.
			writer.writeNonNLSString(String.valueOf(identifier));
			break;
		}
		case Code: {
			// Only the id goes into the binary. The code is emitted later under its generated
			// function name.
			int codeId = registerCode(attributeValue);
			writer.writeVarSInt(codeId);
			break;
		}
		default:
			throw new GIMLGeneratorException(String.format(
				"Unsupported attribute type '%s' in '%s' description. Only base types and Reference type are supported",
				attrType.getBasetype().getName(), nodeDescription.getTag()));

		}
	}

	/**
	 * Get the NLS key in the map of all keys.
	 * 
	 * @param str
	 * @return the key associated to the NLS String or <tt>null</tt> if str
	 *         is not an NLS String
	 */
	private Integer processNLS(String str) {
		String originalNLSString = getNLSString(str);
		if (originalNLSString != null) {
			String nlsMsgKey = gimlStringToKey(originalNLSString);
			processMissingTranslations(nlsMsgKey, originalNLSString);
			Integer nlsKeyId = nlsMessagesKeyIdPair.get(nlsMsgKey);
			// Cannot be null, since processMissingTranslations has just inserted any missing key.
			assert nlsKeyId != null;
			return nlsKeyId;
		}
		return null;
	}

	/**
	 * Process current NLS message key and builds missing translations with the
	 * default text. Fills {@link #nlsMessagesKeyIdPair} table if current NLS
	 * needs to be added to.
	 * 
	 * @param nlsMsgKey
	 *            key of current message
	 * @param originalNLSString
	 *            default NLS text
	 */
	private void processMissingTranslations(String nlsMsgKey,
			String originalNLSString) {
		Integer nlsKeyId = nlsMessagesKeyIdPair.get(nlsMsgKey);
		if (nlsKeyId == null) {
			// A string found only in the GIML gets the next id after the PO keys. Each locale
			// lacking it receives the source text, so every locale covers every key.
			nlsKeyId = new Integer(++nlsKeyIdCount);
			// and add key to file keys table
			nlsMessagesKeyIdPair.put(nlsMsgKey, nlsKeyId);
		}
		// check for missing translations and adds the current NLS to them
		for (NLSLocale locale : nlsLocales) {
			if (locale.getTranslation(nlsMsgKey) == null) {
				locale.addTranslation(nlsMsgKey, originalNLSString);
			}
		}
	}

	/**
	 * Gets the text to be internationalized.
	 * 
	 * @param attributeValue
	 *            the text configured in the XML representation of GIML
	 * @return the text to be internationalized or <tt>null</tt> if
	 *         attributeValue is not an NLS String.
	 */
	private String getNLSString(String attributeValue) {
		// "_(Hello)" gives "Hello" and "gettext(Hi)" gives "Hi". Any other form, including "_("
		// without a trailing ")", is not NLS. A null value throws NullPointerException.
		if (attributeValue.startsWith(NLS_FUNCTION_PREFIX)
				&& attributeValue.endsWith(NLS_FUNCTION_SUFFIX)) {
			return attributeValue.substring(NLS_FUNCTION_PREFIX.length(),
					attributeValue.length() - NLS_FUNCTION_SUFFIX.length());
		} else if (attributeValue.startsWith("gettext(")
				&& attributeValue.endsWith(NLS_FUNCTION_SUFFIX)) {
			return attributeValue.substring(
					"gettext(".length(),
					attributeValue.length() - NLS_FUNCTION_SUFFIX.length());
		}
		return null;
	}

	/**
	 * Writes all the generated nlsMessagesKeyIdPair to the source file.
	 * @throws GIMLGeneratorException 
	 */
	private void generateGIMLNLS() throws IOException, GIMLGeneratorException {
		// NLS sources are generated only when at least one key exists, from PO files or from the
		// GIML.
		if(existingNLSMessages()) {
			try {
				NLSGenerator gimlnlsGenerator = new NLSGenerator(nlsLocales, nlsMessagesKeyIdPair, gimlGeneratedSourceDir, new StringEncoder(), GIMLNLS_HEADER, COM_IS2T_NLS_PACKAGE);
				gimlnlsGenerator.generate();
			} catch (NLSGeneratorException e) {
				throw new GIMLGeneratorException(e.getMessage());
			}			
		}
	}

	/**
	 * Builds the file GIMLFactoryProviderImpl.java
	 * 
	 * @throws IOException
	 * @throws GIMLGeneratorException 
	 */
	private void generateFactories() throws IOException, GIMLGeneratorException {
		ST factoryProvider = GimlSTGroup
				.getInstanceOf("GIMLFactoryProvider");
		factoryProvider.add("package", "com.fenreren.giml");
		factoryProvider.add("class", "GIMLFactoryProviderImpl");
		factoryProvider.add("gimlBinaryId", gimlBinaryId);
		int id;
		int factoriesCount = factories.size();
		// id runs from 0 to count-1, matching the indexes returned by addFactory.
		for (id = -1; ++id < factoriesCount;) {
			GIMLFactory factory = factories.get(id);
			ST factoryTemplate = factory.generate();
			factoryProvider.addAggr("factories.{id, methodName, method}", new Object[] { id, factory.uniqueID,
					factoryTemplate });
		}
		// Register all attribute of type Code implementations
		for (Integer integer : codeIds.keySet()) {
			int codeId = integer.intValue();
			InlinedCode code = codeIds.get(codeId);
			// The class name must be set before generating when any Code attribute exists;
			// otherwise the names start with "null.".
			String codeMethodName = javaScriptClassFullyQualifiedName + '.'
					+ code.getFunctionName();
			factoryProvider.addAggr("codeAttributes.{id, methodName}",
					new Object[] { codeId, codeMethodName });
		}
		File factoryProviderFile = new File(gimlGeneratedSourcePackageDir, "GIMLFactoryProviderImpl.java");
		
		writeGeneratedGIMLCode(factoryProvider, factoryProviderFile);
	}

	/**
	 * Builds the file RootIds.java
	 * 
	 * @throws IOException
	 *             if the file can not be generated
	 */
	private void generateRootIdsInterface() throws IOException {
		ST rootIdInterface = GimlSTGroup
				.getInstanceOf("GIMLRootIdsInterface");
		rootIdInterface.add("interfaceName", "RootIds");
		rootIdInterface.add("package", "com.fenreren.giml");
		Iterator<String> iterator = rootNodeIds.keySet().iterator();
		Map<String, String> idKeysValues = new HashMap<String, String>();
		while (iterator.hasNext()) {
			String idValue = iterator.next();
			// RootIds constant names go through gimlStringToKey. Two ids mapping to the same key
			// leave only the last one in the map.
			String idKey = gimlStringToKey(idValue);
			Integer identifier = rootNodeIds.get(idValue);
			idKeysValues.put(idKey, Integer.toString(identifier.intValue()));
		}
		rootIdInterface.add("idKeysValues", idKeysValues);
		File rootIdsInterfaceFile = new File(gimlGeneratedSourcePackageDir, "RootIds.java");
		
		writeGeneratedGIMLCode(rootIdInterface, rootIdsInterfaceFile);
	}

	/**
	 * Builds the giml.system.properties file. This file indicates the class
	 * that implements the GIMLFactoryProvider, the path of the giml.bin file
	 * and the compiler runtime version.
	 * 
	 * @throws IOException
	 */
	private void generateGIMLSystemPropertiesFile() throws IOException {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("ej.giml.GIMLFactoryProvider",
				"com.fenreren.giml.GIMLFactoryProviderImpl");
		properties.put("giml.binary.file", "/com/fenreren/giml/giml.bin");
		properties.put("giml.compiler.runtime.version", "3.1.0");
		ST GIMLPropertyTemplate = GimlSTGroup
				.getInstanceOf("GIMLProperties");
		GIMLPropertyTemplate.add("properties", properties);
		File GIMLPropertyFile = new File(gimlGeneratedPropertiesPackageDir, "giml.system.properties");
		
		writeGeneratedGIMLCode(GIMLPropertyTemplate, GIMLPropertyFile);
	}

	/**
	 * Builds the giml.types.list file. This file lists the types to be
	 * packaged, here the class that implements the GIMLFactoryProvider.
	 * 
	 * @throws IOException
	 */
	private void generateGIMLTypesListFile() throws IOException {
		ST typesListTemplate = GimlSTGroup.getInstanceOf("GIMLList");
		
		typesListTemplate.add("entries", "com.fenreren.giml.GIMLFactoryProviderImpl");
		File GIMLTypesListFile = new File(gimlGeneratedPropertiesPackageDir, "giml.types.list");
		writeGeneratedGIMLCode(typesListTemplate, GIMLTypesListFile);
	}
	

	/**
	 * Builds the giml.resources.list file. This file lists the resources to be
	 * packaged, here the giml.bin file.
	 * 
	 * @throws IOException
	 */
	private void gerenateGIMLResourcesListFile() throws IOException { 
		ST resourcesListTemplate = GimlSTGroup.getInstanceOf("GIMLList");
		
		resourcesListTemplate.add("entries", "com/fenreren/giml/giml.bin");
		File GIMLResourcesListFile = new File(gimlGeneratedPropertiesPackageDir, "giml.resources.list");
		writeGeneratedGIMLCode(resourcesListTemplate, GIMLResourcesListFile);
	}
	/**
	 * Verifies if messages need to be generated
	 * @return <code>true</code> if there is messages
	 */
	private boolean existingNLSMessages() {
		if (nlsMessagesKeyIdPair.size() > 0){
			return true;
		}
		return false;
	}
	
	/**
	 * Renders a template and writes it in UTF-8 to a file.
	 * 
	 * @param factoryTemplate
	 *            the template that goes to be written in the file
	 * @param file
	 *            the file in which <code>factoryTemplate</code> goes to be
	 *            written
	 * @throws IOException
	 *             if the <code>file</code> can not be written
	 */
	public static void writeGeneratedGIMLCode(ST factoryTemplate, File file) throws IOException {
		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
		out.write(factoryTemplate.render());
		out.flush();
		out.close();
	}

	/**
	 * Creates the directory if it does not exist.
	 * 
	 * @param output
	 *            the directory to be created.
	 * @throws RuntimeException
	 *             if the directory can not be created
	 */
	static void createOutputGeneratedDir(File output) {
		// mkdirs also fails when a regular file already occupies the path.
		if (output.isDirectory()) {
			return; // Directory exists
		} else if (!output.mkdirs()) {
			throw new RuntimeException(String.format(
					"Can not create the output directory: %s",
					output.getAbsolutePath()));
		}
	}

	/**
	 * Translate a string to an internal string key: replace all characters
	 * except letters and digits by character '_'
	 * <p>
	 * The accents are removed.
	 * 
	 * @param string
	 * @return key of the string
	 */
	static String gimlStringToKey(String string) {

		// remove the accents
		string = Normalizer.normalize(string, Normalizer.Form.NFD);
		// NFD splits accented letters into a base letter plus combining marks, and this removes
		// the marks. "Café menu" gives "Cafe_menu".
		string = string.replaceAll("\\p{IncombiningDiacriticalMarks}+", "");

		// create the key

		int len = string.length();
		StringBuffer key = new StringBuffer();
		// Input must be non-empty, since charAt(0) throws on "". A leading digit is kept behind a
		// '_', so "9lives" gives "_9lives".
		char firstChar = string.charAt(0);
		if (Character.isLetter(firstChar) || (firstChar == '$')
				|| (firstChar == '_')) {
			key.append(firstChar);
		} else {
			key.append('_');
			if (Character.isDigit(firstChar)) {
				key.append(firstChar);
			}
		}
		int i = 0;
		while (++i < len) {
			char c = string.charAt(i);
			if (Character.isLetterOrDigit(c) || (c == '$')
					|| (c == '_')) {
				key.append(c);
			} else {
				key.append('_');
			}
		}

		return key.toString();
	}

	/**
	 * Registers an attribute of type Code. The NLS calls of the JavaScript
	 * code are replaced by calls to nls() with their NLS identifiers, and a
	 * unique identifier is associated to the code to be inlined.
	 * 
	 * @param code
	 *            the JavaScript code to be inlined
	 * @return an unique identifier associated to the inlined JavaScript code
	 */
	private int registerCode(String code) {
		code = processNLSOnJavaScriptCode(code);
		int codeId = nextCodeId;
		// Code ids start at 0 for each generator instance. The id written to the binary and the
		// function name built here refer to the same entry.
		String functionName = "GIMLCodeAttributeInlinedFunction" + toStringCodeId(codeId);
		codeIds.put(codeId, new InlinedCode(code, functionName));
		nextCodeId++;
		return codeId;
	}
	
	/**
	 * Replaces the JavaScript NLS calls by calls to nls() with their NLS identifiers.
	 *
	 * @param code JavaScript code to link
	 * @return JavaScript code linked with the NLS identifiers
	 */
	private String processNLSOnJavaScriptCode(String code) {
		int startIndex = 0;
		int nlsStartIndex;
		int nlsEndIndex;
		Integer key;
		StringBuilder sb = new StringBuilder();

		while (true) {
			// the beginning of the nls instruction is always "_("
			nlsStartIndex = code.indexOf(NLS_FUNCTION_PREFIX, startIndex);
			if (nlsStartIndex == -1) {
				// the string is not detected in this part, need to copy the
				// last piece of the JavaScript code
				sb.append(code, startIndex, code.length());
				break;
			}
			
			sb.append(code, startIndex, nlsStartIndex);
			// The first ")" after the prefix ends the call, so a nested call such as _(a(b)) is
			// cut at the inner bracket.
			nlsEndIndex = code.indexOf(NLS_FUNCTION_SUFFIX, nlsStartIndex);
			key = null;
			if (nlsEndIndex != -1) {
				// The substring keeps both "_(" and ")" so that getNLSString recognises it. For
				// example, "x=_(Hello);" yields "_(Hello)".
				key = processNLS(code.substring(nlsStartIndex, nlsEndIndex + 1));
			}
			if (key != null) {
				boolean stringLiteral = isIncludedAsStringLiteral(code, nlsStartIndex, nlsEndIndex);
				if (stringLiteral) {
					// remove quote or double quote before "nls(" tag
					sb.deleteCharAt(sb.length() - 1);
				}

				sb.append("nls(" + key + NLS_FUNCTION_SUFFIX);
				if (stringLiteral) {
					// need also to skip after closing
					// quote or double-quote
					nlsEndIndex++;
				}
				// skip the last bracket too
				startIndex = nlsEndIndex + NLS_FUNCTION_SUFFIX.length();
				continue;
			}
			// the JavaScript code does not contain any internationalization
			// string, just write the NLS prefix
			sb.append(NLS_FUNCTION_PREFIX);
			startIndex = nlsStartIndex + NLS_FUNCTION_PREFIX.length();
		}
		return sb.toString();
	}
	
	/**
	 * Checks whether the detected NLS call is enclosed in quotes.
	 * 
	 * <p>
	 * This is the case if the character just before tag "_(" and the character
	 * just after tag ")" are both a quote ' or both a double-quote ".
	 * </p>
	 * 
	 * @param code code where whether string must be included as string literal
	 * @param nlsStartIndex starting index of "_(" tag
	 * @param nlsEndIndex ending index of ")" tag
	 * @return true if it must be included as a string literal, false otherwise
	 */
	private boolean isIncludedAsStringLiteral(String code, int nlsStartIndex,
			int nlsEndIndex) {
		// Both bounds checks keep the charAt calls below inside the string. A call at the very
		// start or end of the code is never a quoted literal.
		if (nlsStartIndex == 0) {	// first char
			return false;
		}
		if (nlsEndIndex == code.length() - 1) {	// last char
			return false;
		}
		
		char previousChar = code.charAt(nlsStartIndex - 1); 
		char nextChar = code.charAt(nlsEndIndex + 1);
		
		if ((previousChar == '\'') && (nextChar == '\'')) {
			return true;
		}
		if ((previousChar == '\"') && (nextChar == '\"')) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Stringifies <code>codeId</code> to have a 4 digits number.
	 * 
	 * @param codeId an identifier of a code
	 * @return the stringified <code>codeId</code>
	 */
	private String toStringCodeId(int codeId) {
		// Pads to four digits so function names sort in numeric order. 7 gives "0007", 42 gives
		// "0042" and 123 gives "0123". From 1000 up there is no padding, and 12345 gives "12345".
		StringBuilder sb = new StringBuilder();
		if (codeId < 10) {
			sb.append('0');
		}
		if (codeId < 100) {
			sb.append('0');
		}
		if (codeId < 1000) {
			sb.append('0');
		}
		return sb.append(codeId).toString();
	}

	/**
	 * Set the fully qualified name of the class that implements the JavaScript
	 * inlined functions.
	 * 
	 * @param name
	 *            the fully qualified name of the class that implements the
	 *            JavaScript inlined functions
	 */
	public void setJavaScriptClassFullyQualifiedName(String name) {
		this.javaScriptClassFullyQualifiedName = name;
	}

	/**
	 * Gets all the inlined JavaScript codes that have been registered during
	 * the generation.
	 * 
	 * @return all the inlined JavaScript codes that have been registered during
	 *         the generation
	 */
	public InlinedCode[] getInlinedJavaScriptCodes() {
		Collection<InlinedCode> codeVect = this.codeIds.values();
		InlinedCode[] codes = new InlinedCode[codeVect.size()];
		codeVect.toArray(codes);
		Arrays.sort(codes, new Comparator<InlinedCode>() {
			public int compare(InlinedCode o1, InlinedCode o2) {
				// Names differ only by the padded id, so this order equals registration order for
				// ids below 10000.
				return o1.getFunctionName().compareTo(o2.getFunctionName());
			}
		});
		return codes;
	}
}
