package com.fenreren.giml.model;

import com.fenreren.giml.description.Description;
import com.fenreren.giml.description.DescriptionFactory;
import com.fenreren.giml.model.exception.GIMLMisplacedElementException;
import com.fenreren.giml.model.exception.GIMLTemplateInvocationException;
import com.fenreren.giml.model.exception.GIMLUnknownElementException;
import com.fenreren.giml.xml.model.Attribute;
import com.fenreren.giml.xml.model.Document;
import com.fenreren.giml.xml.model.Node;
import com.fenreren.giml.xml.model.Template;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Factory to create normalized GIML {@link Document} objects from XML {@link Document} objects
 */
public class GIMLModelFactory {
  //Not usable
  private GIMLModelFactory() {
    
  }
  
  /**
   * Factory that create a GIML {@link Document} object from an intermediate 
   * XML {@link Document} object. The created GIML {@link Document}
   * conforms to the GIML Description Schema. It also contains template information.
   * The creation process of the GIML {@link Document} may throw many exceptions: if 
   * some templates are not used correctly (name already used by a tag), 
   * if some tags are not defined in the GIML Description Schema,
   * if some misplaced elements are not located at the correct level in the document.
   * 
   * @param pDocument the document that defines the structure of the model. Its root contains
   * intermediate model structure with text elements, attributes, templates and referenced documents.
   * @return the GIML document representation
   * @throws GIMLTemplateInvocationException exception is thrown if {@code <template>} elements
   *         have the same name as an existing tag
   * @throws GIMLUnknownElementException exception is thrown if an element is not defined
   *         in the GIML Description schema
   * @throws GIMLMisplacedElementException exception is thrown if an element is not 
   *         at the expected location in the document
   *         
   */
  public static Document createGIMLDocument(Document pDocument) 
      throws GIMLTemplateInvocationException, GIMLUnknownElementException, GIMLMisplacedElementException {
    //Check for usage of template name as tag name in a description
    checkTemplateUsage(pDocument);
    //Check that no element is in an unexpected position
    checkMisplacedElements(pDocument); 
    //Normalize tree of XML to GIML
    return normalizeDocument(pDocument);
  }
  
  /**
   * Checks that none of the tag names used in an XML {@code <template>} element
   * is also used as another tag name.
   * @param pDocument the document to check
   * @throws GIMLTemplateInvocationException an exception is thrown if failure occurs
   */
  private static void checkTemplateUsage(Document pDocument) throws GIMLTemplateInvocationException {
    //Compact document
    Document lCompactedDocument = pDocument.compact();
    //Get the list of declared element tags names
    Set<String> lAllTags = DescriptionFactory.getAllTags();
    //Check that templates names are different from tag names
    for (Template lTemplate : lCompactedDocument.getTemplates()) {
      // Template names are read from the compacted document before templates are resolved, so each
      // declared template is checked once, whether or not it is ever invoked.
      String lTemplateTagName = lTemplate.getName();
      if (lAllTags.contains(lTemplateTagName)) {
        // A name listed by getAllTags may still have no description of its own. In that case the
        // message is thrown without the class name.
        Description lDescription = DescriptionFactory.getDescription(lTemplateTagName);
        String lMessage = String.format("Cannot invoke template '%s' because a tag with the same name already exists", //$NON-NLS-1$
            lTemplateTagName);
        if (lDescription != null) {
          // The element type is looked up by the clashing tag name, so the message names the class
          // bound to that tag.
          String lClassName = lDescription.getElementType(lTemplateTagName).getTypeName();
          lMessage = lMessage + String.format(" (corresponding to class '%s')", //$NON-NLS-1$
              lClassName);
        }
        throw new GIMLTemplateInvocationException(lMessage);
      }
    }
  }
  
  /**
   * Check that all tags used in a document are at a correct location in the document
   * @param pDocument the document to check
   */
  private static void checkMisplacedElements(Document pDocument) 
      throws GIMLUnknownElementException, GIMLMisplacedElementException {
    //Compact document and resolve templates
    Document lResolvedDocument = pDocument.compact().resolveTemplates();
    //Check each child
    for (Node lChildNode : lResolvedDocument.getChildren()) {
      //Check node
      checkMisplacedNode(lResolvedDocument, lChildNode, true);
    }
  }
  
  /**
   * Check that an XML node is at a correct place in the XML document
   * @param pParent the parent of the child node
   * @param pChild the child node to be checked
   * @param pMustBeRoot indicates that the element must be a root for its parent element
   */
  private static void checkMisplacedNode(Node pParent, Node pChild, boolean pMustBeRoot) 
      throws GIMLUnknownElementException, GIMLMisplacedElementException {
    //Get child tag name
    String lChildTagName = pChild.getName();
    //Get child description
    Description lChildDescription = DescriptionFactory.getDescription(lChildTagName);
    //Check node element exists in description
    checkElementExists(pParent, lChildTagName);
    //Check node is at correct location when it must be located directly under super root
    if (lChildDescription != null && pMustBeRoot && !lChildDescription.isRoot()) {
      // At the top level only descriptions marked as root are accepted. Names without a
      // description skip this check and rely on checkElementExists instead.
      String lMessage = String.format("Element '%s' cannot be a direct child of module root element", //$NON-NLS-1$
          lChildTagName);
      throw new GIMLMisplacedElementException(lMessage);
    }
    //Check node is at correct location when it must be included under a parent element
    if (lChildDescription != null && !pMustBeRoot && lChildDescription.isRoot()) {
      // The reverse rule applies below the top level: an element marked as root may never be
      // nested, even under another root.
      String lMessage = String.format("Element '%s' must be a direct child of module root element", //$NON-NLS-1$
          lChildTagName);
      throw new GIMLMisplacedElementException(lMessage);
    }
    //Check children of child
    for (Node lChildsChildNode : pChild.getChildren()) {
      //Check node
      checkMisplacedNode(pChild, lChildsChildNode, false);
    }
  }
  
  /**
   * Check that a child node of a parent node is a know element in the description schema
   * @param pParent the parent node
   * @param pChildTagName the child node tag name
   * @throws GIMLUnknownElementException an exception is thrown if child element is
   *         not known from the description of the schema
   */
  private static void checkElementExists(Node pParent, String pChildTagName) 
      throws GIMLUnknownElementException {
    //Get child description
    Description lChildDescription = DescriptionFactory.getDescription(pChildTagName);
    //Check that child tag is known in schema if it is not a property
    //If description is null this may be because this is a property 
    if (lChildDescription == null) {
      // A name without a description is accepted only if the parent's description lists it among
      // its elements. For top-level nodes the parent is the document itself, so its name is looked
      // up too.
      Description lParentDescription = DescriptionFactory.getDescription(pParent.getName());
      //Get parent element and search, if parent description is found,
      //if it defines know child element tags
      if (lParentDescription == null || !lParentDescription.getElements().contains(pChildTagName)) {
        // The same exception covers both an unknown parent and a parent that does not declare this
        // child.
        throw new GIMLUnknownElementException(String.format("Cannot find element '%s' in model description", //$NON-NLS-1$
            pChildTagName));
      }
    }                    
  }
  
  /**
   * Create a GIML {@link Document} that conforms to the GIML description schema element
   * hierarchy, from an XML representation.
   * The GIML {@link Document} structure is normalized in order to make it that its structure
   * corresponds to the hierarchy defined in the description schema using default elements.
   * A tag having a default element in its {@link Description} implies that every direct child 
   * of this node must be inside a tag named after this default element
   * (see {@link #normalizeNode(Node)}).
   * Templates structure and referenced documents are also normalized.
   * @param pDocument the document root element before normalization
   * @return the created GIML {@link Document} 
   */
  private static Document normalizeDocument(Document pDocument) 
      throws NullPointerException, IllegalArgumentException{
    //Initialize normalized document's children array
    List<Node> lNormalizedChildren = new ArrayList<>();
    //Normalize each root node of document
    for (Node lChildNode : pDocument.getChildren()) {
      // Normalization works on the document as given, not on the compacted and resolved copy used
      // by the checks, so templates stay unexpanded here.
      lNormalizedChildren.add(normalizeNode(lChildNode));
    }
    //Normalize templates content
    List<Template> lNormalizedTemplates = new ArrayList<>();
    //Normalize document templates contents
    for (Template lTemplate : pDocument.getTemplates()) {
      // Template bodies get the same default-element wrapping as regular nodes.
      lNormalizedTemplates.add(normalizeTemplate(lTemplate));
    }
    //Create referenced document normalized list
    List<Document> lNormalizedReferencedDocuments = new ArrayList<>();
    for (Document lSubDocument : pDocument.getReferencedDocuments()) {
      // Referenced documents are normalized with the same rules, recursively, and replace the
      // originals in the result.
      lNormalizedReferencedDocuments.add(normalizeDocument(lSubDocument));
    }
    //Return created GIML document
    return new Document(pDocument.getId(), pDocument.getName(), 
        pDocument.getAttributes(), lNormalizedChildren, lNormalizedReferencedDocuments, 
        lNormalizedTemplates);
  }
  
  /**
   * Normalize a node structure so that it conforms to the GIML model description structure.
   * A tag having a default element in its {@link Description} implies that every direct child 
   * of this node must be inside a tag named after this default element.
   * If a direct child of a node does not have the name of the default element provided by the node
   * description, then this direct child is wrapped in a new node named after the default element
   * (without attributes).
   * @param pNode the node to normalize
   * @return the new normalized node
   */
  private static Node normalizeNode(Node pNode) throws IllegalArgumentException {
    //get node description
    Description lDescription = DescriptionFactory.getDescription(pNode.getName());
    // Stays null when the node has no description, so its children are kept as they are.
    String lDefaultElement = null;
    if (lDescription != null) {
      //retrieve default element tag
      lDefaultElement = lDescription.getDefaultElement();
    }
    //Initialize children normalized definition
    List<Node> lChildren = new ArrayList<>();
    // Children keep their original order; wrapping only inserts a level above a child.
    for (Node lChild : pNode.getChildren()) {
      //If we have a default tag for this element and this tag is not the expected one
      //then create a node with this tag name and add child node as child of this node
      if (lDefaultElement != null && !lDefaultElement.equals(lChild.getName())) {
        // Each non-matching child gets its own wrapper, so two such siblings produce two default
        // nodes, not one shared node. A child already named after the default element is left
        // unwrapped.
        List<Node> lDefaultChildren = new ArrayList<>();
        // The wrapped child is normalized against its own description, so wrapping can nest. For
        // example, node1 > node1 becomes node1 > element-node > node1.
        lDefaultChildren.add(normalizeNode(lChild));
        // The wrapper has an empty attribute set, and its own description is not consulted, so it
        // adds exactly one level.
        Node lDefaultNode = new Node(lDefaultElement, new HashSet<Attribute>(), 
            lDefaultChildren);
        //Add it as a new child of normalized node
        lChildren.add(lDefaultNode);
      } else {
        //No wrapping needed
        lChildren.add(normalizeNode(lChild));
      }
    }
    //Return new node with lChildren instead of pNode children
    return new Node(pNode.getName(), pNode.getAttributes(), lChildren);
  }
  
  /**
   * Normalize a template structure so that all its children node conforms to the GIML 
   * description structure
   * @param pTemplate the template to normalize
   * @return the normalized template
   */
  private static Template normalizeTemplate(Template pTemplate) 
      throws NullPointerException, IllegalArgumentException {
    //Initialize children normalized definition
    List<Node> lChildren = new ArrayList<>();
    // Only the children are normalized. The template node itself is rebuilt below under the
    // template tag name, keeping its attributes.
    for (Node lChild : pTemplate.getTemplateNode().getChildren()) {
      lChildren.add(normalizeNode(lChild));
    }
    //Create normalized template with normalized node structure
    Node lNormalizedTemplateNode = new Node(pTemplate.getTemplateTagName(), 
        pTemplate.getTemplateNode().getAttributes(), lChildren);
    // Every template setting other than the node is carried over unchanged.
    return new Template(lNormalizedTemplateNode, pTemplate.getTemplateTagName(), 
        pTemplate.getTemplateTagAttributeName(), pTemplate.getParameterPrefix(), 
        pTemplate.getParameterSuffix(), pTemplate.getContentTagName(), 
        pTemplate.getContentTagAttributeName(), pTemplate.getContentTagInstantiationAttributeName());
  }
}
