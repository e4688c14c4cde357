/*
 * Tests GIMLModelFactory.createGIMLDocument against the root1, root2 and node1 descriptions that
 * AbstractTest registers before the class runs. The first four tests each build a small document
 * rooted at "root" and expect one of the three checks to throw; the last four compare the
 * normalized output with a hand-built tree. Those comparisons rely on Node equality being
 * structural, since normalization always builds new Node objects.
 */
package com.fenreren.giml.model.test;

import com.fenreren.giml.model.GIMLModelFactory;
import com.fenreren.giml.model.exception.GIMLMisplacedElementException;
import com.fenreren.giml.model.exception.GIMLModelException;
import com.fenreren.giml.model.exception.GIMLTemplateInvocationException;
import com.fenreren.giml.model.exception.GIMLUnknownElementException;
import com.fenreren.giml.xml.model.Attribute;
import com.fenreren.giml.xml.model.Document;
import com.fenreren.giml.xml.model.Node;
import com.fenreren.giml.xml.model.Template;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import junit.framework.Assert;

import org.junit.Test;

/**
 * Tests for {@link GIMLModelFactory}
 */
public class GIMLModelFactoryTest extends AbstractTest {
  
  /**
   * "unknown-node" has no registered description, so checkElementExists looks at its parent, the
   * document named "root"; no description is registered here for "root", so the lookup fails and
   * the unknown-element exception is thrown.
   */
  @Test(expected=GIMLUnknownElementException.class) 
  public void testUnknownELement() throws GIMLModelException {
    List<Node> childNodes = new ArrayList<>();
    childNodes.add(createNode("unknown-node", NO_ATTRIBUTE));
    Document doc = new Document("docId", "root", new HashSet<Attribute>(), childNodes, new ArrayList<Document>());
    GIMLModelFactory.createGIMLDocument(doc);
  }
  
  /**
   * The template is named "node1", a registered tag, so checkTemplateUsage throws before the
   * misplacement checks or normalization run, even though the document has no children.
   */
  @Test(expected=GIMLTemplateInvocationException.class) 
  public void testBadTemplateName() throws GIMLModelException {
    List<Template> templates = new ArrayList<>();
    Node templateNode = createNode(TEMPLATE_TAG_NAME, createAttributeSet(TEMPLATE_ATTR_NAME, "node1"));
    templates.add(createTemplate(templateNode));
    Document doc = new Document("docId", "root", new HashSet<Attribute>(), new ArrayList<Node>(),
        new ArrayList<Document>(), templates);
    GIMLModelFactory.createGIMLDocument(doc);
  }
  
  /**
   * root2 sits inside root1, so checkMisplacedNode visits it with pMustBeRoot false, and a
   * description that reports itself as root makes that a misplacement.
   */
  @Test(expected=GIMLMisplacedElementException.class) 
  public void testMisplacedRootElement() throws GIMLModelException {
    List<Node> childNodes = new ArrayList<>();
    childNodes.add(createNode("root1", NO_ATTRIBUTE,
        createNode("root2", NO_ATTRIBUTE)));
    Document doc = new Document("docId", "root", new HashSet<Attribute>(), childNodes, new ArrayList<Document>());
    GIMLModelFactory.createGIMLDocument(doc);
  }
  
  /**
   * Every direct child of the document is checked with pMustBeRoot true, so node1, whose
   * description is not a root one, is rejected here.
   */
  @Test(expected=GIMLMisplacedElementException.class) 
  public void testMisplacedChildElement() throws GIMLModelException {
    List<Node> childNodes = new ArrayList<>();
    childNodes.add(createNode("node1", NO_ATTRIBUTE));
    Document doc = new Document("docId", "root", new HashSet<Attribute>(), childNodes, new ArrayList<Document>());
    GIMLModelFactory.createGIMLDocument(doc);
  }
  
  /**
   * root1's default element is "element", so a child already named "element" is not wrapped again
   * and the output equals the input tree.
   */
  @Test 
  public void testNoNormalizationOnAlreadyNormalizedElements() throws GIMLModelException {
    List<Node> childNodes = new ArrayList<>();
    Node root = createNode("root1", NO_ATTRIBUTE, 
        createNode("element", NO_ATTRIBUTE,
            createNode("node1", NO_ATTRIBUTE)));
    childNodes.add(root);
    Document doc = new Document("docId", "root", new HashSet<Attribute>(), childNodes, new ArrayList<Document>());
    Document normalized = GIMLModelFactory.createGIMLDocument(doc);
    Assert.assertEquals(normalized.getChildCount(), 1);
    Assert.assertEquals(normalized.getChildren().get(0), root);
  }
  
  /**
   * With no children there is nothing to wrap, so the default element of root1 adds no node.
   */
  @Test 
  public void testNoNormalizationOfEmptyElement() throws GIMLModelException {
    List<Node> childNodes = new ArrayList<>();
    Node root = createNode("root1", NO_ATTRIBUTE);
    childNodes.add(root);
    Document doc = new Document("docId", "root", new HashSet<Attribute>(), childNodes, new ArrayList<Document>());
    Document normalized = GIMLModelFactory.createGIMLDocument(doc);
    Assert.assertEquals(normalized.getChildCount(), 1);
    Assert.assertEquals(normalized.getChildren().get(0), root);
  }
  
  /**
   * node1 is not named "element", so normalizeNode wraps it in a new "element" node with no
   * attributes under root1.
   */
  @Test 
  public void testNormalizationOfRootElement() throws GIMLModelException {
    List<Node> childNodes = new ArrayList<>();
    Node root = createNode("root1", NO_ATTRIBUTE, 
            createNode("node1", NO_ATTRIBUTE));
    childNodes.add(root);
    Document doc = new Document("docId", "root", new HashSet<Attribute>(), childNodes, new ArrayList<Document>());
    Document normalized = GIMLModelFactory.createGIMLDocument(doc);
    Node expected = createNode("root1", NO_ATTRIBUTE,
        createNode("element", NO_ATTRIBUTE, createNode("node1", NO_ATTRIBUTE)));
    Assert.assertEquals(normalized.getChildCount(), 1);
    Assert.assertEquals(normalized.getChildren().get(0), expected);
  }
  
  /**
   * The outer node1 under root2 stays unwrapped, while the inner node1 differs from node1's
   * default "element-node" and is wrapped in it, showing that wrapping is decided per parent
   * description at each level.
   */
  @Test 
  public void testNormalizationOfChildElements() throws GIMLModelException {
    List<Node> childNodes = new ArrayList<>();
    Node root = createNode("root2", NO_ATTRIBUTE, 
        createNode("node1", NO_ATTRIBUTE, createNode("node1", NO_ATTRIBUTE)));
    childNodes.add(root);
    Document doc = new Document("docId", "root", new HashSet<Attribute>(), childNodes, new ArrayList<Document>());
    Document normalized = GIMLModelFactory.createGIMLDocument(doc);
    Node expected = createNode("root2", NO_ATTRIBUTE,
        createNode("node1", NO_ATTRIBUTE, 
            createNode("element-node", NO_ATTRIBUTE, createNode("node1", NO_ATTRIBUTE))));
    Assert.assertEquals(normalized.getChildCount(), 1);
    Assert.assertEquals(normalized.getChildren().get(0), expected);
  }
}
