/*
 * Exercises Document: the checks on id and on the referenced-document and template lists, the
 * count and list getters, and the two transformations compact and resolveTemplates. compact is
 * expected to fold the children of referenced documents, nested ones included, into the root and
 * leave no references. resolveTemplates is expected to replace a child named after a template with
 * that template's children, filling {{param}} attributes from the child's attributes, and to leave
 * no templates behind. Equality depends on id and name, with the name compared ignoring case.
 */
package com.fenreren.giml.xml.model.test.document;

import com.fenreren.giml.xml.model.Attribute;
import com.fenreren.giml.xml.model.Document;
import com.fenreren.giml.xml.model.Node;
import com.fenreren.giml.xml.model.Template;
import com.fenreren.giml.xml.model.test.AbstractTest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import junit.framework.Assert;

import org.junit.Test;

public class DocumentTest extends AbstractTest {

	private static final String VALID_ID = "avalidid";
	private static final String VALID_NAME = "avalidname";

	/*
	 * DATA INITIALIZATION
	 */
	private List<Document> createReferencedDocumentList() {
		// Builds two top-level documents. document1 holds node1-1 and node1-2. document2 holds
		// three nodes and itself references document3 (node3-1). The tree is two levels deep, and
		// only document1 and document2 are returned.
		List<Document> referencedDocuments = new ArrayList<Document>();

		// Create a simple document list
		HashSet<Attribute> emptyAttr = new HashSet<Attribute>();
		List<Node> nodes1 = new ArrayList<Node>();
		nodes1.add(new Node("node1-1"));
		nodes1.add(new Node("node1-2"));
		List<Node> nodes2 = new ArrayList<Node>();
		nodes2.add(new Node("node2-1"));
		nodes2.add(new Node("node2-2"));
		nodes2.add(new Node("node3-2"));
		List<Node> nodes3 = new ArrayList<Node>();
		nodes3.add(new Node("node3-1"));

		Document document3 = new Document("id-doc-3", VALID_NAME, emptyAttr, nodes3);
		List<Document> doc2Referenced = new ArrayList<Document>();
		doc2Referenced.add(document3);

		Document document2 = new Document("id-doc-2", VALID_NAME, emptyAttr, nodes2, doc2Referenced);
		Document document1 = new Document("id-doc-1", VALID_NAME, emptyAttr, nodes1);

		referencedDocuments.add(document1);
		referencedDocuments.add(document2);

		return referencedDocuments;
	}

	private List<Template> createTemplateList() {

		List<Template> templates = new ArrayList<Template>();

		// Two templates: my-template1 holds one child node1 whose text attribute is {{param1}},
		// and my-template2 has no children. Tests can then check both substitution and an empty
		// expansion.
		Set<Attribute> templateAttributes1 = createAttributeSet(TEMPLATE_ATTR_NAME,
				"my-template1");
		Set<Attribute> templateAttributes2 = createAttributeSet(TEMPLATE_ATTR_NAME,
				"my-template2");

		Set<Attribute> childAttributes = createAttributeSet("text", createTemplateParam("param1"));

		Node child = createNode("node1", childAttributes);

		Node templateNode = createNode(TEMPLATE_TAG_NAME, templateAttributes1, child);
		templates.add(createTemplate(templateNode));

		Node templateNode2 = createNode(TEMPLATE_TAG_NAME, templateAttributes2);
		templates.add(createTemplate(templateNode2));
		return templates;
	}

	/**
	 * The count getter and the size of the returned list must both equal the expected value.
	 */
	private void checkReferencedDocumentCount(Document document, int expectedCount) {
		Assert.assertEquals(document.getReferencedDocumentCount(), expectedCount);
		Assert.assertEquals(document.getReferencedDocuments().size(), expectedCount);

	}

	private void checkTemplateCount(Document document, int expectedCount) {
		Assert.assertEquals(document.getTemplateCount(), expectedCount);
		Assert.assertEquals(document.getTemplates().size(), expectedCount);
	}

	/*
	 * TESTS
	 */
	@Test(expected = IllegalArgumentException.class)
	public void testNullDocumentId() {
		// An id that is null or empty is refused.
		new Document(null, VALID_NAME);
	}

	@Test(expected = IllegalArgumentException.class)
	public void testEmptyDocumentId() {
		new Document("", VALID_NAME);
	}

	@Test(expected = IllegalArgumentException.class)
	public void testNullReferencedDocuments() {
		// A null list in place of referenced documents is refused, and the next test refuses a
		// null template list the same way.
		new Document(VALID_ID, VALID_NAME, new HashSet<Attribute>(), new ArrayList<Node>(), null);
	}

	@Test(expected = IllegalArgumentException.class)
	public void testNullTemplatesDocuments() {
		new Document(VALID_ID, VALID_NAME, new HashSet<Attribute>(), new ArrayList<Node>(),
				new ArrayList<Document>(), null);
	}

	@Test
	public void testGetId() {
		Document document = new Document(VALID_ID, VALID_NAME);

		Assert.assertEquals(document.getId(), VALID_ID);
	}

	@Test
	public void testReferencedDocuments() {
		List<Document> referencedDocumentList = createReferencedDocumentList();

		List<Node> docNode = new ArrayList<Node>();
		docNode.add(new Node("node0-1"));

		Document document = new Document("id", "doc", new HashSet<Attribute>(), docNode, referencedDocumentList);

		// Only the two top-level documents count. document3 is reached through document2 and is
		// not a direct reference of this document.
		checkReferencedDocumentCount(document, referencedDocumentList.size());
		List<Document> documentReferencedDocuments = document.getReferencedDocuments();
		for (Document doc : referencedDocumentList) {
			Assert.assertTrue(documentReferencedDocuments.contains(doc));
		}
	}

	@Test
	public void testTemplates() {
		// Initialize data
		List<Template> templateList = createTemplateList();
		List<Node> docNode = new ArrayList<Node>();
		docNode.add(new Node("node0-1"));

		Document document = new Document("id", "doc", new HashSet<Attribute>(), docNode, new ArrayList<Document>(),
				templateList);

		// Test
		checkTemplateCount(document, templateList.size());
		List<Template> templateDocuments = document.getTemplates();
		for (Template template : templateList) {
			Assert.assertTrue(templateDocuments.contains(template));
			// Each template must also be reachable by its name, my-template1 or my-template2.
			Assert.assertNotNull(document.getTemplate(template.getName()));
		}

	}

	/**
	 * Walks the referenced documents depth first, so nodes from document3, nested under document2,
	 * must also appear among the root's children.
	 */
	private void checkNodeExists(Document root, Document referencedDocument) {
		List<Node> rootChildren = root.getChildren();
		for (Node node : referencedDocument.getChildren()) {
			Assert.assertTrue(rootChildren.contains(node));
		}

		for (Document innerDoc : referencedDocument.getReferencedDocuments()) {
			checkNodeExists(root, innerDoc);
		}
	}

	@Test
	public void testCompactDocument() {

		List<Document> referencedDocumentList = createReferencedDocumentList();

		// Initialize document
		List<Node> docNode = new ArrayList<Node>();
		docNode.add(new Node("node0-1"));

		// compact is used through its return value. The checks below require that it has no
		// references left and that nodes from all three source documents appear as its children.
		Document compactedDocument = new Document("id", "doc",
				new HashSet<Attribute>(), docNode, referencedDocumentList)
				.compact();

		// The document should not have any referenced document, all children are resolved
		checkReferencedDocumentCount(compactedDocument, 0);

		// Check that all node are at one position (test more complicated by structure, use the simplest way)
		for (Document referencedDocument : referencedDocumentList) {
			checkNodeExists(compactedDocument, referencedDocument);
		}

	}

	@Test
	public void resolveEmptyTemplate() {
		// A template with no children. Resolving must remove it, taking the template count from 1
		// to 0, and add nothing, so the child count stays 0.
		Node templateNode = createNode(TEMPLATE_TAG_NAME, createAttributeSet(TEMPLATE_ATTR_NAME, "template-empty"));

		Template template = createTemplate(templateNode);

		List<Template> templates = new ArrayList<Template>();
		templates.add(template);

		Document document = new Document("id", "doc", new HashSet<Attribute>(), new ArrayList<Node>(),
				new ArrayList<Document>(), templates);

		Assert.assertEquals(document.getTemplateCount(), 1);
		Assert.assertEquals(document.getChildCount(), 0);

		document = document.resolveTemplates();

		Assert.assertEquals(document.getTemplateCount(), 0);
		Assert.assertEquals(document.getChildCount(), 0);
	}

	@Test
	public void testResolveTemplatesInDocument() {
		List<Template> templateList = createTemplateList();

		List<Node> docNode = new ArrayList<Node>();
		// A child named my-template1 invokes that template with param1 = value1. Resolution must
		// replace it with the template's node1, whose text {{param1}} becomes value1, and drop
		// both templates.
		docNode.add(createNode("my-template1",
				createAttributeSet("param1", "value1")));

		Document document = new Document("id", "doc",
				new HashSet<Attribute>(), docNode, new ArrayList<Document>(),
				templateList).resolveTemplates();

		checkTemplateCount(document, 0);
		Assert.assertEquals(document.getChildCount(), 1);

		Node child = document.getChildren().get(0);

		Assert.assertEquals(child.getName(), "node1");
		Assert.assertEquals(child.getChildCount(), 0);
		Assert.assertEquals(child.getAttributeCount(), 1);
		Assert.assertEquals(child.getAttributeValue("text"), "value1");

	}

	@Test
	public void testResolveTemplateDefinedInIncludedDocumentWithCompact() {
		testResolveTemplateDefinedInIncludedDocument(true);
	}

	@Test
	public void testResolveTemplateDefinedInIncludedDocumentNoCompact() {
		testResolveTemplateDefinedInIncludedDocument(false);
	}

	/**
	 * Not annotated, so it runs only through the two tests above. The templates live in a
	 * referenced document. With compact they are folded into the root before resolution. Without
	 * it, resolveTemplates must still find them through the reference, which then remains, giving
	 * a referenced count of 1.
	 */
	public void testResolveTemplateDefinedInIncludedDocument(boolean compact) {
		// Initialize data
		List<Template> templateList = createTemplateList();

		Document includedDocument = new Document("id", "doc",
				new HashSet<Attribute>(), new ArrayList<Node>(),
				new ArrayList<Document>(), templateList);

		List<Node> docNode = new ArrayList<Node>();
		docNode.add(createNode("my-template1",
				createAttributeSet("param1", "my param value")));

		List<Document> referencedDocuments = new ArrayList<Document>();
		referencedDocuments.add(includedDocument);

		Document document = new Document("id", "doc",
				new HashSet<Attribute>(), docNode, referencedDocuments);

		// Compact
		if (compact) {
			document = document.compact();
		}

		// Resolve templates
		document = document.resolveTemplates();

		Node expectedNode = createNode("node1", createAttributeSet("text",
				"my param value"));

		Assert.assertEquals(document.getReferencedDocumentCount(), compact ? 0
				: 1);
		Assert.assertEquals(document.getTemplateCount(), 0);
		Assert.assertEquals(document.getChildCount(), 1);
		// contains goes through Node equality, so the expanded child must equal a freshly built
		// node1 with text = my param value.
		Assert.assertTrue(document.getChildren().contains(expectedNode));
	}

	@Test
	public void testDocumentEquals() {

		Document document1 = new Document(VALID_ID, VALID_NAME);

		// Same object value
		Document document2 = new Document(VALID_ID, VALID_NAME);
		// Document id different
		Document document3 = new Document(VALID_ID + "--", VALID_NAME);
		// Document name different
		Document document4 = new Document(VALID_ID, VALID_NAME + "--");
		// Document name differs only in case. Equals ignore the case
		Document document5 = new Document(VALID_ID, VALID_NAME.toUpperCase());

		// Different object type
		Assert.assertFalse(document1.equals(null));
		// Null and an unrelated type must give false rather than throw.
		Assert.assertFalse(document1.equals(new String()));

		// Test different values
		Assert.assertFalse(document1.equals(document3));
		Assert.assertFalse(document1.equals(document4));
		Assert.assertFalse(document3.equals(document4));

		// Test same values
		Assert.assertTrue(document1.equals(document2));
		// document5 only upper-cases the name and still counts as equal, so the name is compared
		// ignoring case. document3 and document4 show that a changed id or name breaks equality.
		Assert.assertTrue(document1.equals(document5));
	}

}
