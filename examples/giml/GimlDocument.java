/*
 * Builds GIML documents in memory through the node, attributes and list helpers, then runs the
 * main document through compact, template resolution and the model check before print writes it
 * out as indented tags. A second document nests one label inside another. The GIMLModelException
 * thrown when it is checked is caught and reported, so main continues. With a folder argument,
 * generateAndRead takes the checked document. It writes the generated output, compiles the
 * provider sources with javac and loads them in a fresh class loader. It then asks the provider
 * for every root id that RootIds declares. The label description is registered first, before any
 * document is built or checked.
 */
import java.io.File;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.fenreren.giml.description.Description;
import com.fenreren.giml.description.DescriptionFactory;
import com.fenreren.giml.description.Type;
import com.fenreren.giml.generator.GIMLGenerator;
import com.fenreren.giml.model.GIMLModelFactory;
import com.fenreren.giml.model.exception.GIMLModelException;
import com.fenreren.giml.runtime.reader.GIMLReaderJavaFactory;
import com.fenreren.giml.xml.model.Attribute;
import com.fenreren.giml.xml.model.Document;
import com.fenreren.giml.xml.model.Node;
import com.fenreren.giml.xml.model.Template;
import com.fenreren.memory.Memory;
import com.fenreren.memory.StringDecoder;

import ej.giml.GIMLFactoryProvider;
import ej.giml.GIMLReader;
import javax.tools.ToolProvider;

/**
 * Registers the description of a root tag "label", builds a document that uses a template declared
 * in a referenced document, compacts it, resolves the templates, checks it and prints the tree;
 * then checks a document with a misplaced label. Given a folder, it then generates the GIML binary
 * and sources of the checked document there, compiles the generated factory provider with the
 * class demo.Label, and creates and prints each root object read back from giml.bin.
 * Run: java -cp "$CP" examples/giml/GimlDocument.java [outputDir]
 */
public class GimlDocument {
    public static void main(String[] args) throws Exception {
        // The key matches what LabelDescription.getTag returns, so the tag "label" used in every
        // document below has this description.
        DescriptionFactory.addDescription("label", new LabelDescription());

        // The template's label uses the markers {{id}} and {{who}}, and the greeting node in main
        // supplies attributes with those two names.
        Node greeting = node("template", attributes("name", "greeting"),
                node("label", attributes("id", "{{id}}", "text", "Hello {{who}}")));
        // The "{{" and "}}" passed here are the same markers that surround id and who in the
        // greeting label.
        Template template = new Template(greeting, "template", "name", "{{", "}}", "content", "ref", "id");
        // The common document holds the template and one footer label, and references no other
        // documents; main lists it as its one reference, so the template is declared in common but
        // used in main.
        Document common = new Document("common", "giml", new HashSet<Attribute>(),
                list(node("label", attributes("id", "footer", "text", "Bye"))), new ArrayList<Document>(), list(template));
        Document main = new Document("main", "giml", new HashSet<Attribute>(),
                list(node("greeting", attributes("id", "hello", "who", "world")),
                     node("label", attributes("id", "title", "text", "_(Welcome)"))), list(common));

        // Each step returns a Document that the next one takes, so compaction happens before the
        // templates are expanded, and main itself is not what gets checked.
        Document resolved = main.compact().resolveTemplates();
        // The returned document is the one printed here and later handed to the generator.
        Document checked = GIMLModelFactory.createGIMLDocument(resolved);
        print(checked, "");

        // LabelDescription declares no elements, and its element queries throw, so the inner label
        // has no declared place inside the outer one.
        Document misplaced = new Document("bad", "giml", new HashSet<Attribute>(),
                list(node("label", attributes("id", "outer"), node("label", attributes("id", "inner")))));
        // Only GIMLModelException is caught; any other exception from the check ends main.
        try {
            GIMLModelFactory.createGIMLDocument(misplaced);
        } catch (GIMLModelException e) {
            System.out.println(e.getClass().getSimpleName() + ": " + e.getMessage());
        }
        // Generation runs only when a folder is given, and it always works on the document that
        // passed the check.
        if (args.length > 0) {
            generateAndRead(checked, new File(args[0]));
        }
    }

    /**
     * Steps run in a fixed order: generate, compile, list the files, build the NLS lookup, then
     * load the provider. Each step reads files that an earlier step wrote under out.
     */
    static void generateAndRead(Document checked, File out) throws Exception {
        // The later steps read GIMLFactoryProviderImpl.java, RootIds.java and giml.bin under
        // com/fenreren/giml, and the nls files under com/fenreren/nls, so they rely on this call
        // having written them below out.
        new GIMLGenerator(checked, out).generate();
        File classes = new File(out, "classes");
        File generated = new File(out, "com/fenreren/giml");
        // demo/Label.java is compiled with the generated sources because the code written by
        // LabelDescription.generateInitialization creates demo.Label. The relative source path
        // assumes the working directory is the project root.
        int status = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(),
                "-cp", System.getProperty("java.class.path"), "examples/giml/demo/Label.java",
                new File(generated, "GIMLFactoryProviderImpl.java").getPath(), new File(generated, "RootIds.java").getPath());
        // A non-zero javac status means nothing reliable was compiled, so the method stops before
        // any class is loaded.
        if (status != 0) throw new IllegalStateException("javac failed");
        System.out.println("generated:");
        // The listing includes the class files just written under classes, in sorted path order.
        Files.walk(out.toPath()).filter(Files::isRegularFile).sorted().forEach(path -> System.out.println("  " + path));

        // The device's part: the GIML binary read with the NLS messages of the default locale.
        byte[] nlsBinary = Files.readAllBytes(new File(out, "com/fenreren/nls/gimlnls.bin").toPath());
        // The regex collects each numeric value="…" after the first occurrence of gimlnls_default,
        // in document order. For example, value="12" followed by value="-3" gives offsets [12,
        // -3]. If that marker is absent, indexOf returns -1 and substring throws.
        String nlsXml = new String(Files.readAllBytes(new File(out, "com/fenreren/nls/gimlnls.xml").toPath()));
        List<Integer> offsets = new ArrayList<Integer>();
        java.util.regex.Matcher elem = java.util.regex.Pattern.compile("value=\"(-?\\d+)\"")
                .matcher(nlsXml.substring(nlsXml.indexOf("gimlnls_default")));
        while (elem.find()) offsets.add(Integer.parseInt(elem.group(1)));
        GIMLReader reader = new GIMLReaderJavaFactory().newGIMLReader(new File(generated, "giml.bin").getPath());
        // The reader resolves a string id to offsets.get(id) and decodes the string at that offset
        // in the NLS binary. It wraps the same byte array in a new Memory on each lookup. An id at
        // or beyond offsets.size() throws IndexOutOfBoundsException.
        reader.initialize(id -> StringDecoder.decodeString(new Memory(nlsBinary), offsets.get(id)));
        // The parent loader is the loader of this class, so the generated provider resolves
        // GIMLFactoryProvider to the same interface the cast below uses. The try block closes the
        // loader once every root has been created.
        try (URLClassLoader loader = new URLClassLoader(new URL[] { classes.toURI().toURL() }, GimlDocument.class.getClassLoader())) {
            GIMLFactoryProvider provider = (GIMLFactoryProvider) loader.loadClass("com.fenreren.giml.GIMLFactoryProviderImpl")
                    .getDeclaredConstructor().newInstance();
            // The provider gets the reader before any createGIMLObject call.
            provider.initialize(reader);
            Class<?> rootIds = loader.loadClass("com.fenreren.giml.RootIds");
            // Every public field of RootIds is read as a static int and used as a root id. A root
            // built from LabelDescription prints through demo.Label.toString, as "Label id: text".
            for (java.lang.reflect.Field rootId : rootIds.getFields()) {
                System.out.println(rootId.getName() + " -> " + provider.createGIMLObject(rootId.getInt(null)));
            }
        }
    }

    /**
     * print writes one line per node with its attributes in set order, self-closing when the node
     * has no children. Otherwise it recurses into the children two spaces deeper and then writes
     * the closing tag. For example, the footer prints as <label id="footer" text="Bye"/>.
     */
    static void print(Node node, String indent) {
        StringBuilder line = new StringBuilder(indent).append('<').append(node.getName());
        for (Attribute attribute : node.getAttributes()) {
            line.append(' ').append(attribute.getName()).append("=\"").append(attribute.getValue()).append('"');
        }
        System.out.println(line.append(node.getChildCount() == 0 ? "/>" : ">"));
        for (Node child : node.getChildren()) print(child, indent + "  ");
        if (node.getChildCount() != 0) System.out.println(indent + "</" + node.getName() + ">");
    }

    static Node node(String name, Set<Attribute> attributes, Node... children) {
        return new Node(name, attributes, list(children));
    }

    /**
     * The arguments alternate name and value, so ("id", "hello", "who", "world") gives id=hello
     * and who=world. The LinkedHashSet keeps that order for print. An odd count throws
     * ArrayIndexOutOfBoundsException on the last name.
     */
    static Set<Attribute> attributes(String... nameValues) {
        Set<Attribute> attributes = new java.util.LinkedHashSet<Attribute>();
        for (int i = 0; i < nameValues.length; i += 2) attributes.add(new Attribute(nameValues[i], nameValues[i + 1]));
        return attributes;
    }

    /**
     * The copy into an ArrayList gives a resizable list, unlike the fixed-size view that
     * Arrays.asList returns.
     */
    @SafeVarargs
    static <T> List<T> list(T... items) {
        return new ArrayList<T>(Arrays.asList(items));
    }
}

/** A root tag "label" with the string attributes id and text, and no element: a demo.Label. */
class LabelDescription implements Description {
    /**
     * The attribute values are spliced into the source unquoted. The generated line compiles only
     * if each value is already a Java expression, such as a string literal.
     */
    public void generateInitialization(String nodeName, Map<String, String> attributeValues, StringWriter writer) {
        writer.write("demo.Label " + nodeName + " = new demo.Label(" + attributeValues.get("id") + ", " + attributeValues.get("text") + ");\n");
    }
    /**
     * The body is empty because a label declares no elements and so never gets a child.
     */
    public void generateChild(String nodeName, String childName, Map<String, String> childAttributeValues, String childNodeName, StringWriter writer) {
    }
    public Object newInstance(ClassLoader classLoader, Map<String, Object> attributeValues) { return null; }
    public void addChild(ClassLoader classLoader, Object parentNode, String childName, Map<String, Object> childAttributeValues, Object childNode) {
    }
    /**
     * isRequiredAttribute returns true for any name, so a label must carry both id and text.
     */
    public boolean isRequiredAttribute(String attributeName) { return true; }
    public boolean isRoot() { return true; }
    public boolean hasOrderedElements() { return true; }
    /**
     * The element queries throw because getElements is empty, so no element name is valid for a
     * label.
     */
    public Type getElementType(String elementName) { throw new IllegalArgumentException(elementName); }
    public Type getElementAttributeType(String elementName, String attributeName) { throw new IllegalArgumentException(elementName); }
    public int getElementMaxCardinality(String elementName) { throw new IllegalArgumentException(elementName); }
    public Collection<String> getElementAttributes(String elementName) { return new ArrayList<String>(); }
    public Collection<String> getAttributes() { return Arrays.asList("id", "text"); }
    /**
     * Both declared attributes, id and text, are of type STRING.
     */
    public Type getAttributeType(String attributeName) { return Type.STRING; }
    public Collection<String> getElements() { return new ArrayList<String>(); }
    public String getDefaultElement() { return null; }
    public String getClassName() { return "demo.Label"; }
    public String getFriendlyName() { return "label"; }
    public String getDescription() { return "a text"; }
    public InputStream getIcon16() { return null; }
    public InputStream getIcon24() { return null; }
    public String getTag() { return "label"; }
}
