/*
 * JUnit tests for the Node model. They check that constructors reject null or empty names and null
 * attribute or child collections, and that the count getters agree with the sizes of the returned
 * collections. They also check that attribute values come back as strings and as parsed numbers,
 * that children are found by name ignoring case, and that equality follows the name ignoring case.
 * Each test builds its own fixture through the two helper methods, so tests share no state and can
 * run in any order.
 */
package com.fenreren.giml.xml.model.test.node;

import com.fenreren.giml.xml.model.Attribute;
import com.fenreren.giml.xml.model.Node;
import com.fenreren.giml.xml.model.test.AbstractTest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import junit.framework.Assert;

import org.junit.Test;

public class NodeTest extends AbstractTest {
	
		/**
		 * Used wherever a test needs a name the constructor accepts, so failures point at the
		 * argument under test instead.
		 */
		private static final String VALID_NAME = "avalidname";
		
		/**
		 * These match the start of the names built in createAttributeList, for example
		 * "integer-attr-3" starts with "integer". Each typed getter is therefore only tried on
		 * values from the matching Random call, while plain "attr-" names match none of them.
		 */
		private static final String INTEGER_PREFIX = "integer";
		private static final String FLOAT_PREFIX = "float";
		private static final String DOUBLE_PREFIX = "double";
		
	/**
	 * The count is asserted three ways because the count getter, the attribute collection and the
	 * name collection must stay in step.
	 */
	private void checkAttributeCount(Node node, int expectedCount) {
			Assert.assertEquals(node.getAttributeCount(), expectedCount);
			Assert.assertEquals(node.getAttributes().size(), expectedCount);
			Assert.assertEquals(node.getAttributeNames().size(), expectedCount);
	}

	private void checkChildCount(Node node, int expectedCount) {
		Assert.assertEquals(node.getChildCount(), expectedCount);
		Assert.assertEquals(node.getChildren().size(), expectedCount);
	}
	
	/**
	 * Five passes with four names each give twenty attributes with distinct names. The time seed
	 * makes values differ per run, which is harmless because the tests compare against the set's
	 * own values.
	 */
	private Set<Attribute> createAttributeList() {
		Set<Attribute> attributes = new HashSet<Attribute>();
		Random generator = new Random(System.currentTimeMillis());
		for (int i = 0; i < 5; i++) {
			attributes.add(new Attribute("attr-" + i, UUID.randomUUID().toString()));
			attributes.add(new Attribute("integer-attr-" + i, String.valueOf(generator.nextInt())));
			attributes.add(new Attribute("float-attr-" + i, String.valueOf(generator.nextFloat())));
			attributes.add(new Attribute("double-attr-" + i, String.valueOf(generator.nextDouble())));
		}
		return attributes;
	}
	
	/**
	 * Random UUID names make the ten children practically distinct, which testgetChildrenByName
	 * relies on when it expects exactly one match.
	 */
	private List<Node> createNodes() {
		List<Node> nodes = new ArrayList<Node>();
		for (int i = 0; i < 10; i++) {
			nodes.add(new Node(UUID.randomUUID().toString()));
		}
		return nodes;
	}
	
	@Test(expected = IllegalArgumentException.class)
	public void testNullNodeName() {
		new Node(null);
	}
	
	@Test(expected = IllegalArgumentException.class)
	public void testEmptyNodeName() {
		new Node("");
	}
	
	@Test(expected = IllegalArgumentException.class)
	public void testNullNodeNameWithValidAttributes() {
		new Node(null, new HashSet<Attribute>());
	}
	
	@Test(expected = IllegalArgumentException.class)
	public void testEmptyNodeNameWithValidAttributes() {
		new Node("", new HashSet<Attribute>());
	}
	
	@Test(expected = IllegalArgumentException.class)
	public void testNullChildrenWithValidNameAndAttributes() {
		new Node(VALID_NAME, new HashSet<Attribute>(), null);
	}
	
	@Test(expected = IllegalArgumentException.class)
	public void testValidNodeNameWithNullAttributes() {
		// The cast selects the constructor that takes a Set of attributes for a bare null
		// argument.
		new Node(VALID_NAME, (Set<Attribute>) null);
	}

	@Test
	public void testValidNodeName() {
		Node node = new Node(VALID_NAME, new HashSet<Attribute>());
		Assert.assertEquals(node.getName(), VALID_NAME);
	}
	
	@Test
	public void testEmptyNode() {
		
		// new empty node
		Node node = new Node(VALID_NAME);
		checkAttributeCount(node, 0);
		checkChildCount(node, 0);
		
		// new empty node with no child 
		node = new Node(VALID_NAME, new HashSet<Attribute>());
		checkAttributeCount(node, 0);
		checkChildCount(node, 0);
		
		// new empty node with no child & no attribute
		node = new Node(VALID_NAME, new HashSet<Attribute>(), new ArrayList<Node>());
		checkAttributeCount(node, 0);
		checkChildCount(node, 0);
	}
	
	@Test
	public void testNodeHasChild() {
		List<Node> nodeList = createNodes();
		Node node = new Node(VALID_NAME, new HashSet<Attribute>(), nodeList);
		
		for (Node n : nodeList) {
			Assert.assertTrue(node.hasChild(n.getName()));
		}
		
		// hasChild must answer false for null or empty names rather than throw.
		Assert.assertFalse(node.hasChild(null));
		Assert.assertFalse(node.hasChild(""));
		Assert.assertFalse(node.hasChild("not-in-this-node"));
	}
	
	@Test
	public void testNodeAttributes() {
		Set<Attribute> attributeList = createAttributeList();
		Node node = new Node(VALID_NAME, attributeList);
		
		checkAttributeCount(node, attributeList.size());
		
		for (Attribute attribute : attributeList) {
			Assert.assertEquals(node.getAttributeValue(attribute.getName()), attribute.getValue());
		}

		for (Attribute attribute : attributeList) {
			// The expected value is the stored string parsed again. For example, a value of "-42"
			// must come back as Integer -42.
			if (attribute.getName().startsWith(INTEGER_PREFIX)) {
				Assert.assertEquals(node.getIntegerAttributeValue(attribute.getName()), new Integer(Integer.parseInt(attribute.getValue())));
			}
		}
		
		for (Attribute attribute : attributeList) {
			if (attribute.getName().startsWith(FLOAT_PREFIX)) {
				// String.valueOf of a float parses back to the same float, so exact equality is
				// expected here.
				Assert.assertEquals(node.getFloatAttributeValue(attribute.getName()), new Float(Float.parseFloat(attribute.getValue())));
			}
		}

		for (Attribute attribute : attributeList) {
			if (attribute.getName().startsWith(DOUBLE_PREFIX)) {
				Assert.assertEquals(node.getDoubleAttributeValue(attribute.getName()), new Double(Double.parseDouble(attribute.getValue())));
			}
		}
		
	}
	
	@Test
	public void testNonExistingNodeAttributeValue() {
		Set<Attribute> attributeList = createAttributeList();
		Node node = new Node(VALID_NAME, attributeList);

		// All return nulls
		Assert.assertNull(node.getAttributeValue("non-existing-attr"));
		// The typed getters must return null for an absent attribute rather than throw while
		// parsing.
		Assert.assertNull(node.getIntegerAttributeValue("non-existing-attr"));
		Assert.assertNull(node.getFloatAttributeValue("non-existing-attr"));
		Assert.assertNull(node.getDoubleAttributeValue("non-existing-attr"));
	}
	
	@Test
	public void testNodeChildren() {
		List<Node> nodeList = createNodes();
		Node node = new Node(VALID_NAME, new HashSet<Attribute>(), nodeList);
		
		checkChildCount(node, nodeList.size());
		
		List<Node> children = node.getChildren();
		for (Node n : nodeList) {
			// contains relies on Node.equals, which testNodeEquals shows compares names.
			Assert.assertTrue(children.contains(n));
		}
	}
	
	@Test
	public void testgetChildrenByName() {
		List<Node> nodeList = createNodes();
		Node node = new Node(VALID_NAME, new HashSet<Attribute>(), nodeList);
		
		String node1Name = nodeList.get(0).getName();
		// Upper-casing turns the UUID's hex letters a–f into A–F, and exactly one child must still
		// match, so lookup by name ignores case.
		String node2Name = nodeList.get(5).getName().toUpperCase();

		Assert.assertEquals(node.getChildrenByName(node1Name).size(), 1);
		Assert.assertEquals(node.getChildrenByName(node2Name).size(), 1);
		
		for (Node n : nodeList) {
			Assert.assertTrue(node.hasChild(n.getName()));
		}
	}
	
	@Test
	public void testNodeEquals() {
		Node node1 = new Node(VALID_NAME);
		Node node2 = new Node(VALID_NAME);
		Node node3 = new Node(VALID_NAME + "--");
		Node node4 = new Node(VALID_NAME.toUpperCase());

		Assert.assertFalse(node1.equals(null));
		// An argument that is not a Node must give false.
		Assert.assertFalse(node1.equals(new String()));
		Assert.assertFalse(node1.equals(node3));
		Assert.assertFalse(node2.equals(node3));
		
		Assert.assertTrue(node1.equals(node2));
		// node4's name differs from node1's only in letter case, yet the two must be equal.
		Assert.assertTrue(node1.equals(node4));
	}

}
