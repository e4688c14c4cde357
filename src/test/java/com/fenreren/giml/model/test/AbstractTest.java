package com.fenreren.giml.model.test;

import com.fenreren.giml.description.DescriptionFactory;
import com.fenreren.giml.model.test.description.Node1Description;
import com.fenreren.giml.model.test.description.Root1Description;
import com.fenreren.giml.model.test.description.Root2Description;
import com.fenreren.giml.xml.model.Attribute;
import com.fenreren.giml.xml.model.Node;
import com.fenreren.giml.xml.model.Template;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Ignore;

/**
 * Base test that gather initialization and utilitary methods
 */
@Ignore
public class AbstractTest {
  //--------------------------------------------------------------------------
  // Constants
  //--------------------------------------------------------------------------
  
  /** {@code <template>} tag name */
  protected static final String TEMPLATE_TAG_NAME = "template";
  
  /** {@code <template>} name attribute */
  protected static final String TEMPLATE_ATTR_NAME = "name";
  
  /** {@code <template>} prefix */
  protected static final String TEMPLATE_PREFIX = "{{";
  
  /** {@code <template>} suffix */
  protected static final String TEMPLATE_SUFFIX = "}}";
  
  /** {@code <template>} {@code <content>} tag name */
  protected static final String TEMPLATE_CONTENT_TAG_NAME = "content";
  
  /** {@code <template>} {@code  <content>} ID attribute name */
  protected static final String TEMPLATE_CONTENT_ATTR_NAME = "id";
  
  /** {@code <template>} {@code  <content>} template instantiation attribute name */
  protected static final String TEMPLATE_CONTENT_INSTANTIATION_ATTR_NAME = "ref";

  //--------------------------------------------------------------------------
  // Utilitary methods
  //--------------------------------------------------------------------------
  
  /**
   * Initialize the description set with descriptions before executing tests
   */
  @BeforeClass
  public static void fillDescriptions() {
    //Initialize description with root1
    DescriptionFactory.addDescription("root1", new Root1Description());
    //Initialize description with root2
    DescriptionFactory.addDescription("root2", new Root2Description());
    //Initialize description with node1
    DescriptionFactory.addDescription("node1", new Node1Description());
  }
  
  /**
   * Create a template argument in the form {@code {{name1}}}
   * @param pArgumentName the parameter name
   * @return the formated argument name
   */
  protected String createTemplateParam(String pArgumentName) {
    // For example, "name1" gives "{{name1}}", using the same prefix and suffix that createTemplate
    // passes to every test template.
    return new StringBuilder()
        .append(TEMPLATE_PREFIX)
        .append(pArgumentName)
        .append(TEMPLATE_SUFFIX)
        .toString();
  }
  
  //--------------------------------------------------------------------------
  // Helpers for testing
  //--------------------------------------------------------------------------
  /** Empty attribute set used for jUnit tests */
  protected static final Set<Attribute> NO_ATTRIBUTE = new HashSet<>();
  
  /**
   * Create a set of {@link Attribute} using attribute definitions
   * @param attributeDef the definition of attributes in the form (name1, value1, name2, ...) 
   * defining a set of attributes. Each value is mapped to the name defined just before
   * @return the set of attributes created using the definition
   */
  protected static Set<Attribute> createAttributeSet(String ... attributeDef) {
    //Create set
    Set<Attribute> attributes = new HashSet<>();
    //for each attribute Def
    for(int index = 0 ; index < attributeDef.length ; index += 2) {
      //add an attribute
      attributes.add(new Attribute(attributeDef[index], attributeDef[index + 1]));
    }
    //Return created set
    return attributes;
  }
  
  /**
   * Create a simple node for testing purpose
   * @param name the node name
   * @param attributes the node attributes
   * @param children the children contained in the resulting node
   * @return the created {@link Node}
   */
  protected static Node createNode(String name, Set<Attribute> attributes, Node ... children) {
    // The varargs are copied into a new list in argument order. Passing no children gives an empty
    // child list.
    List<Node> childNodes = new ArrayList<>();
    for (Node child : children) {
      childNodes.add(child);
    }
    // Tests compare these nodes with normalized output by equality, so name, attributes and child
    // order all have to match.
    return new Node(name, attributes, childNodes);
  }
  
  /**
   * Create a template using the default prefixes and suffixes definitions
   * @param templateNode the template node to use to define the template
   * @return the created template
   */
  protected static Template createTemplate(Node templateNode) {
    // All test templates share these settings: tag template with attribute name, parameters
    // wrapped in {{ and }}, and content tags named content with id and ref attributes.
    return new Template(templateNode, TEMPLATE_TAG_NAME, TEMPLATE_ATTR_NAME, TEMPLATE_PREFIX, 
        TEMPLATE_SUFFIX, TEMPLATE_CONTENT_TAG_NAME, TEMPLATE_CONTENT_ATTR_NAME,
        TEMPLATE_CONTENT_INSTANTIATION_ATTR_NAME);
  }
}
