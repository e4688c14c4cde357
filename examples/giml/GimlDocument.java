import java.io.InputStream;
import java.io.StringWriter;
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
import com.fenreren.giml.model.GIMLModelFactory;
import com.fenreren.giml.model.exception.GIMLModelException;
import com.fenreren.giml.xml.model.Attribute;
import com.fenreren.giml.xml.model.Document;
import com.fenreren.giml.xml.model.Node;
import com.fenreren.giml.xml.model.Template;

/**
 * Registers the description of a root tag "label", builds a document that uses a template declared
 * in a referenced document, compacts it, resolves the templates, checks it and prints the tree;
 * then checks a document with a misplaced label.
 * Run: java -cp "$CP" examples/giml/GimlDocument.java
 */
public class GimlDocument {
    public static void main(String[] args) throws GIMLModelException {
        DescriptionFactory.addDescription("label", new LabelDescription());

        Node greeting = node("template", attributes("name", "greeting"),
                node("label", attributes("id", "{{id}}", "text", "Hello {{who}}")));
        Template template = new Template(greeting, "template", "name", "{{", "}}", "content", "ref", "id");
        Document common = new Document("common", "giml", new HashSet<Attribute>(),
                list(node("label", attributes("id", "footer", "text", "Bye"))), new ArrayList<Document>(), list(template));
        Document main = new Document("main", "giml", new HashSet<Attribute>(),
                list(node("greeting", attributes("id", "hello", "who", "world"))), list(common));

        Document resolved = main.compact().resolveTemplates();
        print(GIMLModelFactory.createGIMLDocument(resolved), "");

        Document misplaced = new Document("bad", "giml", new HashSet<Attribute>(),
                list(node("label", attributes("id", "outer"), node("label", attributes("id", "inner")))));
        try {
            GIMLModelFactory.createGIMLDocument(misplaced);
        } catch (GIMLModelException e) {
            System.out.println(e.getClass().getSimpleName() + ": " + e.getMessage());
        }
    }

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

    static Set<Attribute> attributes(String... nameValues) {
        Set<Attribute> attributes = new java.util.LinkedHashSet<Attribute>();
        for (int i = 0; i < nameValues.length; i += 2) attributes.add(new Attribute(nameValues[i], nameValues[i + 1]));
        return attributes;
    }

    @SafeVarargs
    static <T> List<T> list(T... items) {
        return new ArrayList<T>(Arrays.asList(items));
    }
}

/** A root tag "label" with the string attributes id and text, and no element. */
class LabelDescription implements Description {
    public void generateInitialization(String nodeName, Map<String, String> attributeValues, StringWriter writer) {
        writer.write(nodeName + " = new Label(" + attributeValues.get("text") + ");\n");
    }
    public void generateChild(String nodeName, String childName, Map<String, String> childAttributeValues, String childNodeName, StringWriter writer) {
    }
    public Object newInstance(ClassLoader classLoader, Map<String, Object> attributeValues) { return null; }
    public void addChild(ClassLoader classLoader, Object parentNode, String childName, Map<String, Object> childAttributeValues, Object childNode) {
    }
    public boolean isRequiredAttribute(String attributeName) { return attributeName.equals("id"); }
    public boolean isRoot() { return true; }
    public boolean hasOrderedElements() { return true; }
    public Type getElementType(String elementName) { throw new IllegalArgumentException(elementName); }
    public Type getElementAttributeType(String elementName, String attributeName) { throw new IllegalArgumentException(elementName); }
    public int getElementMaxCardinality(String elementName) { throw new IllegalArgumentException(elementName); }
    public Collection<String> getElementAttributes(String elementName) { return new ArrayList<String>(); }
    public Collection<String> getAttributes() { return Arrays.asList("id", "text"); }
    public Type getAttributeType(String attributeName) { return Type.STRING; }
    public Collection<String> getElements() { return new ArrayList<String>(); }
    public String getDefaultElement() { return null; }
    public String getClassName() { return "Label"; }
    public String getFriendlyName() { return "label"; }
    public String getDescription() { return "a text"; }
    public InputStream getIcon16() { return null; }
    public InputStream getIcon24() { return null; }
    public String getTag() { return "label"; }
}
