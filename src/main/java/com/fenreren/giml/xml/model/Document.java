package com.fenreren.giml.xml.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A GIML document: its root node, with an id, the documents it references and the templates it
 * declares. Two documents are equal when their ids are and their names are, without regard to
 * case.
 */
public class Document extends Node {

	private final String id;
	private final List<Document> referencedDocuments;
	private final List<Template> templates;

	public Document(String id, String name) {
		this(id, name, new HashSet<Attribute>(), new ArrayList<Node>());
	}

	public Document(String id, String name, Set<Attribute> attributes, List<Node> children) {
		this(id, name, attributes, children, new ArrayList<Document>());
	}

	public Document(String id, String name, Set<Attribute> attributes, List<Node> children,
			List<Document> referencedDocuments) {
		this(id, name, attributes, children, referencedDocuments, new ArrayList<Template>());
	}

	/**
	 * @throws IllegalArgumentException if the id is null or empty, or a list is null
	 */
	public Document(String id, String name, Set<Attribute> attributes, List<Node> children,
			List<Document> referencedDocuments, List<Template> templates) {
		super(name, attributes, children);
		if (id == null || id.isEmpty()) {
			throw new IllegalArgumentException("null or empty document id"); //$NON-NLS-1$
		}
		if (referencedDocuments == null || templates == null) {
			throw new IllegalArgumentException("null referenced documents or templates in document " + id); //$NON-NLS-1$
		}
		this.id = id;
		this.referencedDocuments = new ArrayList<Document>(referencedDocuments);
		this.templates = new ArrayList<Template>(templates);
	}

	public String getId() {
		return id;
	}

	public List<Document> getReferencedDocuments() {
		return referencedDocuments;
	}

	public int getReferencedDocumentCount() {
		return referencedDocuments.size();
	}

	/**
	 * @return the templates this document declares, not those of the documents it references
	 */
	public List<Template> getTemplates() {
		return templates;
	}

	public int getTemplateCount() {
		return templates.size();
	}

	/**
	 * @return the template of that name declared here or in a referenced document, or null
	 */
	public Template getTemplate(String name) {
		for (Template template : getAllTemplates()) {
			if (template.getName().equalsIgnoreCase(name)) {
				return template;
			}
		}
		return null;
	}

	private List<Template> getAllTemplates() {
		List<Template> all = new ArrayList<Template>(templates);
		for (Document document : referencedDocuments) {
			all.addAll(document.getAllTemplates());
		}
		return all;
	}

	/**
	 * @return a new document holding the children and templates of this one followed by those of
	 *         the referenced documents, recursively, and no referenced document
	 */
	public Document compact() {
		List<Node> children = new ArrayList<Node>(getChildren());
		List<Template> allTemplates = new ArrayList<Template>(templates);
		for (Document document : referencedDocuments) {
			Document compacted = document.compact();
			children.addAll(compacted.getChildren());
			allTemplates.addAll(compacted.getTemplates());
		}
		return new Document(id, getName(), getAttributes(), children, new ArrayList<Document>(), allTemplates);
	}

	/**
	 * @return a new document, with the same referenced documents and no template, where each use
	 *         of a template, at any depth, is replaced by its instantiation
	 * @throws IllegalArgumentException if a template is not used as it is declared
	 */
	public Document resolveTemplates() {
		return new Document(id, getName(), getAttributes(), resolve(getChildren()), referencedDocuments,
				new ArrayList<Template>());
	}

	private List<Node> resolve(List<Node> nodes) {
		List<Node> resolved = new ArrayList<Node>();
		for (Node node : nodes) {
			Template template = getTemplate(node.getName());
			if (template != null) {
				// the instantiation may itself use templates
				resolved.addAll(resolve(template.instantiate(node)));
			} else {
				resolved.add(new Node(node.getName(), node.getAttributes(), resolve(node.getChildren())));
			}
		}
		return resolved;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Document)) {
			return false;
		}
		Document other = (Document) obj;
		return id.equals(other.id) && getName().equalsIgnoreCase(other.getName());
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
