/*
 * Builds a small node tree in memory and runs GIMLGenerator on it with a logging writer that
 * records every value in fixed-width binary. It then reads the bytes back and asserts the exact
 * sequence of values. The constructor registers the four test descriptions under the tag names the
 * tree uses, so that registration happens before generate runs. The recorded stream has no tags,
 * so each assertion must read the same type that was written; a single read out of order shifts
 * every later one.
 */
package com.fenreren.giml.generator.test;

import com.fenreren.giml.binary.GIMLWriter;
import com.fenreren.giml.description.DescriptionFactory;
import com.fenreren.giml.generator.GIMLGenerator;
import com.fenreren.giml.generator.GIMLGeneratorException;
import com.fenreren.giml.xml.model.Attribute;
import com.fenreren.giml.xml.model.Node;
import com.fenreren.giml.xml.parser.exception.XMLParserException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;


public class TestGeneratorWrittenDataSequence {
	
	private static final String ID_ATTRIBUTE_VALUE1 = "myFirstID";
	private static final String ID_ATTRIBUTE_VALUE2 = "mysecondid";
	private static final String ROOT_ID = "rootId";
	/**
	 * The assertions expect this string twice where the root is written; ROOT_ID itself is never
	 * read back.
	 */
	private static final String GENERATED_ROOT_IDENTIFIER = "0";
	
	/**
	 * Only STRING_2_VALUE and STRING_4_VALUE are expected back as UTF strings; the assertions
	 * never read STRING_1_VALUE or STRING_3_VALUE.
	 */
	private static final String STRING_1_VALUE = "_(Bla)";
	private static final String STRING_2_VALUE = "Hello";
	private static final String STRING_3_VALUE = "gettext(Hello world)";
	private static final String STRING_4_VALUE = "foo";
	
	private static final String BOOLEAN_VALUE = "false";
	
	/**
	 * JUnit creates a fresh instance for each test method, so these registrations run again before
	 * every test, reusing the same tags.
	 */
	public TestGeneratorWrittenDataSequence() {
		DescriptionFactory.addDescription(RootNodeDescription.TAG, new RootNodeDescription());
		DescriptionFactory.addDescription(SimpleNodeDescription.TAG, new SimpleNodeDescription());
		DescriptionFactory.addDescription(NodeWithNotOrderedElementsDescription.TAG, new NodeWithNotOrderedElementsDescription());
		DescriptionFactory.addDescription(NodeWithOrderedArrayElementsDescription.TAG, new NodeWithOrderedArrayElementsDescription());
	}
	
	
	@Test
	public void test01() throws NullPointerException, XMLParserException, IOException, GIMLGeneratorException {
		ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(arrayOutputStream);
		GIMLWriter writer = new MyGIMLWriter(out);

		// A leaf node carrying all four text attributes.
		HashSet<Attribute> simpleNodeAttributes = new HashSet<Attribute>();
		simpleNodeAttributes.add(new Attribute("text1", STRING_1_VALUE));
		simpleNodeAttributes.add(new Attribute("text2", STRING_2_VALUE));
		simpleNodeAttributes.add(new Attribute("text3", STRING_3_VALUE));
		simpleNodeAttributes.add(new Attribute("text4", STRING_4_VALUE));
		Node simpleNode = new Node("simple", simpleNodeAttributes);
		
		HashSet<Attribute> dockNodeAttributes = new HashSet<Attribute>();
		dockNodeAttributes.add(new Attribute("horizontal", BOOLEAN_VALUE));
		// The dock also gets an "id" attribute, which the assertions later expect back as
		// ID_ATTRIBUTE_VALUE2.
		dockNodeAttributes.add(new Attribute("id", ID_ATTRIBUTE_VALUE2));
		
		List<Node> firstNodeChild = new ArrayList<Node>();
		firstNodeChild.add(simpleNode);
		// first and center share one child list, so both hold the same simpleNode instance and
		// should yield identical groups in the stream.
		Node firstNode = new Node("first", new HashSet<Attribute>(), firstNodeChild);
		Node centerNode = new Node("center", new HashSet<Attribute>(), firstNodeChild);
		
		List<Node> dockNodeChildren = new ArrayList<Node>();
		dockNodeChildren.add(firstNode);
		dockNodeChildren.add(centerNode);
		Node dock = new Node("dock", dockNodeAttributes, dockNodeChildren);
		List<Node> element1Child = new ArrayList<Node>();
		element1Child.add(dock);
		Node element1 = new Node("element", new HashSet<Attribute>(), element1Child);
		
		List<Node> listElements = new ArrayList<Node>();
		// element1 is added twice, so the same dock subtree appears twice under the list.
		listElements.add(element1);
		listElements.add(element1);
		HashSet<Attribute> listAttributes = new HashSet<Attribute>();
		listAttributes.add(new Attribute("id", ID_ATTRIBUTE_VALUE1));
		Node list = new Node("list", listAttributes, listElements);
		List<Node> elementNodeChild = new ArrayList<Node>();
		elementNodeChild.add(list);
		Node element = new Node("element", new HashSet<Attribute>(), elementNodeChild);
		
		HashSet<Attribute> rootNodeAttributes = new HashSet<Attribute>();
		rootNodeAttributes.add(new Attribute("id", ROOT_ID));
		List<Node> rootNodeChild = new ArrayList<Node>();
		rootNodeChild.add(element);
		Node root = new Node("rootNode", rootNodeAttributes, rootNodeChild);
		List<Node> gimlRootChildren = new ArrayList<Node>();
		gimlRootChildren.add(root);
		// The resulting shape is root > rootNode > element > list > element (twice) > dock > first
		// and center > simple.
		Node gimlRoot = new Node("root", new HashSet<Attribute>(), gimlRootChildren);	
		
		File output = Helper.createTmpDir();
		GIMLGenerator gimlGenerator = new GIMLGenerator(gimlRoot, output);
		
		gimlGenerator.generate(writer);
		
		// toByteArray still works after complete has closed the stream, because closing a
		// ByteArrayOutputStream has no effect.
		ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(arrayOutputStream.toByteArray());
		DataInputStream in = new DataInputStream(arrayInputStream);

		Assert.assertTrue(in.readInt() == 0);
		
		Assert.assertTrue(in.readInt() == 0);
		
		Assert.assertTrue(in.readUTF().equals(GENERATED_ROOT_IDENTIFIER));
		Assert.assertTrue(in.readUTF().equals(GENERATED_ROOT_IDENTIFIER));
				
		Assert.assertTrue(in.readInt() == 1);
		
		Assert.assertTrue(in.readUTF().equals(ID_ATTRIBUTE_VALUE1));
		
		Assert.assertTrue(in.readInt() == 2);
		
		// One pass for each of the two element1 entries. Each pass expects the dock's false
		// boolean and its id, then two identical groups of 3, 1, "Hello", 2, "foo", one for the
		// first slot and one for the center slot. Bytes left after the loop are not checked.
		for(int i = 0; i < 2; ++i) {
			Assert.assertTrue(in.readInt() == 2);
			
			Assert.assertTrue(!in.readBoolean());
			Assert.assertTrue(in.readUTF().equals(ID_ATTRIBUTE_VALUE2));
			
			Assert.assertTrue(in.readInt() == 3);
			Assert.assertTrue(in.readInt() == 1);
			Assert.assertTrue(in.readUTF().equals(STRING_2_VALUE));
			Assert.assertTrue(in.readInt() == 2); 
			Assert.assertTrue(in.readUTF().equals(STRING_4_VALUE));
			
			Assert.assertTrue(in.readInt() == 3);
			Assert.assertTrue(in.readInt() == 1);
			Assert.assertTrue(in.readUTF().equals(STRING_2_VALUE));
			Assert.assertTrue(in.readInt() == 2); 
			Assert.assertTrue(in.readUTF().equals(STRING_4_VALUE));
		}
	}
}
