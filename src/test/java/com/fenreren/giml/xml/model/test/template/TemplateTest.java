/*
 * Exercises the Template model with JUnit in two phases: definition and instantiation. In
 * definition, createTemplate turns a node tree into a Template, rejecting a bad tag, name
 * attribute, child count or placeholder, and collecting the distinct parameter names found in
 * attributes anywhere below the root. In instantiation, instantiate takes a call node named after
 * the template, substitutes its attribute values for the placeholders and splices its content
 * children into content slots, returning the resulting nodes. Each test builds its own nodes with
 * the inherited helpers, so no state is shared between tests and their order does not matter.
 */
package com.fenreren.giml.xml.model.test.template;

import com.fenreren.giml.xml.model.Attribute;
import com.fenreren.giml.xml.model.Node;
import com.fenreren.giml.xml.model.Template;
import com.fenreren.giml.xml.model.test.AbstractTest;

import java.util.List;
import java.util.Set;

import junit.framework.Assert;

import org.junit.Test;

public class TemplateTest
    extends AbstractTest
{
    private static final String TEMPLATE_NAME = "my-template";
    
    /**
     * Builds a node with tag "template", a single "name" attribute and the given children, which
     * is the shape createTemplate accepts. No other attribute is set, so these tests run with the
     * tag name, attribute name and "{{"/"}}" markers that testTotallyEmptyTemplate shows as the
     * defaults. Passing no children gives an empty template; passing two makes an invalid one.
     */
    private Node createTemplateNodeWithDefaultOptionValues(String name, Node... children)
    {
        Set<Attribute> attributeSet = createAttributeSet("name",name);
        return createNode("template", attributeSet, children);
    }
    
    /**
     * The root tag must be "template": the same name attribute under "invalid-template-tag" must
     * be refused at definition time, before any instantiation.
     */
    @Test(expected = IllegalArgumentException.class)
    public void testInvalidTemplateTagName() throws NullPointerException, IllegalArgumentException
    {
        Set<Attribute> attributeSet = createAttributeSet("name","my-template");
        Node invalidNode =  createNode("invalid-template-tag", attributeSet);
        createTemplate(invalidNode);
    }
    
    /**
     * The template's name must come from the "name" attribute; an otherwise valid template whose
     * name sits under another attribute key is refused.
     */
    @Test(expected = IllegalArgumentException.class)
    public void testInvalidTemplateAttributeName() throws NullPointerException, IllegalArgumentException
    {
        Set<Attribute> attributeSet = createAttributeSet("invalid-attr-name","my-template");
        Node invalidNode =  createNode("template", attributeSet);
        createTemplate(invalidNode);
    }
    
    /**
     * A template may hold at most one child, its root. Two children must be refused even though
     * each child is itself a template-tagged node with no attributes. Zero children is allowed, as
     * testTotallyEmptyTemplate shows.
     */
    @Test(expected = IllegalArgumentException.class)
    public void testInvalidTemplateTooMuchChildren() throws NullPointerException, IllegalArgumentException
    {
        Node node1 = createNode("template", NO_ATTRIBUTE);
        Node node2 = createNode("template", NO_ATTRIBUTE);
        Node templateNode = createTemplateNodeWithDefaultOptionValues("my-template", node1, node2);
        createTemplate(templateNode);

    }
    
    /**
     * Placeholder names are validated while the template is built, not when it is instantiated: a
     * name with a space must make createTemplate fail.
     */
    @Test(expected = IllegalArgumentException.class)
    public void testInvalidTemplateParameter1() throws NullPointerException, IllegalArgumentException
    {
        Set<Attribute> attributeSet = createAttributeSet("text", createTemplateParam("param1 1"));
        Node child = createNode("node1", attributeSet);
        Node templateNode = createTemplateNodeWithDefaultOptionValues("my-template", child);
        createTemplate(templateNode);

    }
    
    /**
     * A name that itself contains the "{{" prefix marker, at its end here, is refused.
     */
    @Test(expected = IllegalArgumentException.class)
    public void testInvalidTemplateParameter2() throws NullPointerException, IllegalArgumentException
    {
        Set<Attribute> attributeSet = createAttributeSet("text", createTemplateParam("param1{{"));
        Node child = createNode("node1", attributeSet);
        Node templateNode = createTemplateNodeWithDefaultOptionValues("my-template", child);
        createTemplate(templateNode);
    }
    
    /**
     * A name that contains the "}}" suffix marker at its end is refused as well.
     */
    @Test(expected = IllegalArgumentException.class)
    public void testInvalidTemplateParameter3() throws NullPointerException, IllegalArgumentException
    {
        Set<Attribute> attributeSet = createAttributeSet("text", createTemplateParam("param1}}"));
        Node child = createNode("node1", attributeSet);
        Node templateNode = createTemplateNodeWithDefaultOptionValues("my-template", child);
        createTemplate(templateNode);
    }
    
    /**
     * The suffix marker placed at the start of the name is refused too, so its position inside the
     * name does not matter.
     */
    @Test(expected = IllegalArgumentException.class)
    public void testInvalidTemplateParameter4() throws NullPointerException, IllegalArgumentException
    {
        Set<Attribute> attributeSet = createAttributeSet("text", createTemplateParam("}}param1"));
        Node child = createNode("node1", attributeSet);
        Node templateNode = createTemplateNodeWithDefaultOptionValues("my-template", child);
        createTemplate(templateNode);
    }
    
    /**
     * Same check for the prefix marker at the start of the name, so both markers are refused at
     * either end.
     */
    @Test(expected = IllegalArgumentException.class)
    public void testInvalidTemplateParameter5() throws NullPointerException, IllegalArgumentException
    {
        Set<Attribute> attributeSet = createAttributeSet("text", createTemplateParam("{{param1"));
        Node child = createNode("node1", attributeSet);
        Node templateNode = createTemplateNodeWithDefaultOptionValues("my-template", child);
        createTemplate(templateNode);

    }
    /**
     * A placeholder written inside another placeholder's name, with no text after the inner one,
     * must be refused rather than read as two parameters.
     */
    @Test(expected = IllegalArgumentException.class)
    public void testInvalidTemplateParameter6() throws NullPointerException, IllegalArgumentException
    {
        Set<Attribute> attributeSet = createAttributeSet("text", createTemplateParam("param1"+createTemplateParam("param2")));
        Node child = createNode("node1", attributeSet);
        Node templateNode = createTemplateNodeWithDefaultOptionValues("my-template", child);
        createTemplate(templateNode);

    }
    
    /**
     * Nesting with text on both sides of the inner placeholder is refused too, so placeholders can
     * sit side by side (see testMultipleParametersIn1Attribute) but never one inside another.
     */
    @Test(expected = IllegalArgumentException.class)
    public void testInvalidTemplateParameter7() throws NullPointerException, IllegalArgumentException
    {
        Set<Attribute> attributeSet = createAttributeSet("text", createTemplateParam("param1"+createTemplateParam("param2")+"param3"));
        Node child = createNode("node1", attributeSet);
        Node templateNode = createTemplateNodeWithDefaultOptionValues("my-template", child);
        createTemplate(templateNode);
    }
    
    /**
     * The placeholder check covers the whole tree, not just the root: a bad name on a grandchild
     * of the template node still makes createTemplate fail.
     */
    @Test(expected = IllegalArgumentException.class)
    public void testInvalidTemplateParameter8() throws NullPointerException, IllegalArgumentException
    {
        Set<Attribute> subChildAttributeSet = createAttributeSet("text", createTemplateParam("param1 1"));
        Node subChild = createNode("node2", subChildAttributeSet);
        Node child = createNode("node1", NO_ATTRIBUTE, subChild);
        Node templateNode = createTemplateNodeWithDefaultOptionValues("my-template", child);
        createTemplate(templateNode);

    }
    
    /**
     * Instantiation is matched by tag: a call node must be tagged with the template's name
     * exactly, so a longer tag that merely starts with that name is refused.
     */
    @Test(expected = IllegalArgumentException.class)
    public void testInvalidTemplateInstantiationWrongName() throws NullPointerException, IllegalArgumentException
    {
        Node child = createNode("node1",NO_ATTRIBUTE);
        Node templateNode = createTemplateNodeWithDefaultOptionValues("my-template", child);
        Template template = createTemplate(templateNode);
        Node instantiation =  createNode("my-templateaaa", NO_ATTRIBUTE);
        template.instantiate(instantiation);
    }
    
    /**
     * Every collected parameter must be supplied as an attribute of the call node; a call with no
     * attributes for a template that uses param1 is refused.
     */
    @Test(expected = IllegalArgumentException.class)
    public void testInvalidTemplateInstantiationMissingParameter() throws NullPointerException, IllegalArgumentException
    {
        Set<Attribute> attributeSet = createAttributeSet("text", createTemplateParam("param1"));
        Node child = createNode("node1", attributeSet);
        Node templateNode = createTemplateNodeWithDefaultOptionValues("my-template", child);
        Template template = createTemplate(templateNode);
        Node instantiation =  createNode("my-template", NO_ATTRIBUTE);
        template.instantiate(instantiation);
    }
    
    /**
     * The check also runs the other way: a call attribute (param2) that matches no parameter in
     * the template is an error, not silently ignored.
     */
    @Test(expected = IllegalArgumentException.class)
    public void testInvalidTemplateInstantiationTooMuchParameters() throws NullPointerException, IllegalArgumentException
    {
        Set<Attribute> attributeSet = createAttributeSet("text", createTemplateParam("param1"));
        Node child = createNode("node1", attributeSet);
        Node templateNode = createTemplateNodeWithDefaultOptionValues("my-template", child);
        Template template = createTemplate(templateNode);
        Set<Attribute> attributeSetInvocation = createAttributeSet("param1", "value1", "param2", "value2");
        Node instantiation =  createNode("my-template", attributeSetInvocation);
        template.instantiate(instantiation);
    }
    
    /**
     * A template "content" node with a "ref" attribute is a slot that the call must fill. A call
     * with no "content" child whose "id" matches the ref is refused.
     */
    @Test(expected = IllegalArgumentException.class)
    public void testInvalidTemplateInstantiationMissingContent() throws NullPointerException, IllegalArgumentException
    {
        Node child = createNode("node1", NO_ATTRIBUTE, createNode("content", createAttributeSet("ref", "myContent")));
        Node templateNode = createTemplateNodeWithDefaultOptionValues("my-template", child);
        Template template = createTemplate(templateNode);
        Node instantiation =  createNode("my-template", NO_ATTRIBUTE);
        template.instantiate(instantiation);
    }
    /**
     * Each content child of the call must match a slot: here "myContent" fills the only slot, but
     * "myContent2" has no matching ref, so instantiation fails.
     */
    @Test(expected = IllegalArgumentException.class)
    public void testInvalidTemplateInstantiationTooMuchContent() throws NullPointerException, IllegalArgumentException
    {
        Node child = createNode("node1", NO_ATTRIBUTE, createNode("content", createAttributeSet("ref", "myContent")));
        Node templateNode = createTemplateNodeWithDefaultOptionValues("my-template", child);
        Template template = createTemplate(templateNode);
        Node instantiation =  createNode("my-template", NO_ATTRIBUTE,
                createNode("content", createAttributeSet("id", "myContent"), createNode("node2", NO_ATTRIBUTE)),
                createNode("content", createAttributeSet("id", "myContent2"), createNode("node3", NO_ATTRIBUTE)));
        template.instantiate(instantiation);
    }

    /**
     * A template with no children is valid: it has zero parameters and a null root, and these
     * getters expose the default settings the other tests rely on.
     */
    @Test
    public void testTotallyEmptyTemplate() throws NullPointerException, IllegalArgumentException 
    {
        Node templateNode = createTemplateNodeWithDefaultOptionValues("my-template");
        Template template = createTemplate(templateNode);
        Assert.assertEquals(template.getName(), "my-template");
        Assert.assertEquals(template.getParameterCount(), 0);
        Assert.assertEquals(template.getParameters().size(), 0);
        Assert.assertEquals(template.getTemplateTagName(), "template");
        Assert.assertEquals(template.getTemplateTagAttributeName(), "name");
        Assert.assertEquals(template.getParameterPrefix(), "{{");
        Assert.assertEquals(template.getParameterSuffix(), "}}");
        Assert.assertNull(template.getRoot());
    }
    
    /**
     * With no placeholders anywhere, the parameter count is zero and the single child becomes the
     * root unchanged, subchild included, as compared by Node.equals.
     */
    @Test
    public void testTemplateNoParameters() throws NullPointerException, IllegalArgumentException 
    {
        Node subChild = createNode("node2", NO_ATTRIBUTE);
        Node child1 = createNode("node1", NO_ATTRIBUTE, subChild);
        Node templateNode = createTemplateNodeWithDefaultOptionValues("my-template", child1);
        Template template = createTemplate(templateNode);
        Assert.assertEquals(template.getName(), "my-template");
        Assert.assertEquals(template.getParameterCount(), 0);
        Assert.assertTrue(template.getRoot().equals(child1));
        
    }
    
    /**
     * Parameters are collected per attribute across one node: two attributes each holding one
     * placeholder give a count of 2.
     */
    @Test
    public void testTemplateMultipleParameters1Child() throws NullPointerException, IllegalArgumentException 
    {
        Set<Attribute> attributeSet = createAttributeSet("text", createTemplateParam("param1"),"pos", createTemplateParam("param2"));
        Node child = createNode("node1", attributeSet);
        Node templateNode = createTemplateNodeWithDefaultOptionValues("my-template", child);
        Template template = createTemplate(templateNode);
        Assert.assertEquals(template.getName(), "my-template");
        Assert.assertEquals(template.getParameterCount(), 2);
        Assert.assertTrue(template.hasParameter("param1"));
        Assert.assertTrue(template.hasParameter("param2"));
    }
    
    /**
     * Collection descends into subchildren: param1 and param2 on node1 plus param3 on node2 give a
     * count of 3.
     */
    @Test
    public void testTemplateMultipleParametersMultipleChildren() throws NullPointerException, IllegalArgumentException 
    {
        
        Set<Attribute> attributeSet1 = createAttributeSet("text", createTemplateParam("param1"), "pos", createTemplateParam("param2"));
        Set<Attribute> attributeSet2 = createAttributeSet("text", createTemplateParam("param3"));
        Node subChild = createNode("node2", attributeSet2);
        Node child1 = createNode("node1", attributeSet1, subChild);
        Node templateNode = createTemplateNodeWithDefaultOptionValues("my-template", child1);
        Template template = createTemplate(templateNode);
        Assert.assertEquals(template.getName(), "my-template");
        Assert.assertEquals(template.getParameterCount(), 3);
        Assert.assertTrue(template.hasParameter("param1"));
        Assert.assertTrue(template.hasParameter("param2"));
        Assert.assertTrue(template.hasParameter("param3"));
    }
    
    /**
     * One attribute value can hold several placeholders mixed with plain text; "Hello ",
     * firstname, " ", lastname yields the two parameters firstname and lastname.
     */
    @Test
    public void testMultipleParametersIn1Attribute( ) throws NullPointerException, IllegalArgumentException 
    {
        Set<Attribute> attributeSet = createAttributeSet("text", "Hello "+createTemplateParam("firstname")+" "+createTemplateParam("lastname"));
        Node child = createNode("node1", attributeSet);
        Node templateNode = createTemplateNodeWithDefaultOptionValues("my-template", child);
        Template template = createTemplate(templateNode);
        Assert.assertEquals(template.getName(), "my-template");
        Assert.assertEquals(template.getParameterCount(), 2);
        Assert.assertTrue(template.hasParameter("firstname"));
        Assert.assertTrue(template.hasParameter("lastname"));
    }
    
    /**
     * Parameters are counted by distinct name: the same placeholder in two attributes of one node
     * counts once, so the count is 1, not 2.
     */
    @Test
    public void testSameParameterInMultipleAttributes1Child( ) throws NullPointerException, IllegalArgumentException 
    {
        String param1 =createTemplateParam("param1");
        Set<Attribute> attributeSet = createAttributeSet("text",param1, "text2", param1);
        Node child = createNode("node1", attributeSet);
        Node templateNode = createTemplateNodeWithDefaultOptionValues("my-template", child);
        Template template = createTemplate(templateNode);
        Assert.assertEquals(template.getName(), "my-template");
        Assert.assertEquals(template.getParameterCount(), 1);
        Assert.assertTrue(template.hasParameter("param1"));
    }
    
    /**
     * The same deduplication holds across nesting levels: param1 on node1 and again on node2 still
     * gives a count of 1.
     */
    @Test
    public void testSameParameterInMultipleAttributesMultipleChildren() throws NullPointerException, IllegalArgumentException 
    {
        String param1 =createTemplateParam("param1");
        
        Set<Attribute> attributeSet = createAttributeSet("text",param1);
        Set<Attribute> subChildAttributeSet = createAttributeSet("text", param1);
        Node subChild = createNode("node2", subChildAttributeSet);
        Node child = createNode("node1", attributeSet, subChild);
        Node templateNode = createTemplateNodeWithDefaultOptionValues("my-template", child);
        Template template = createTemplate(templateNode);
        Assert.assertEquals(template.getName(), "my-template");
        Assert.assertEquals(template.getParameterCount(), 1);
        Assert.assertTrue(template.hasParameter("param1"));
    }
    
    /**
     * With no parameters and no slots, instantiation returns the root as it is; contains relies on
     * Node.equals, so a copy that is equal would pass too.
     */
    @Test
    public void testTemplateInstantiationNoParameter() throws NullPointerException, IllegalArgumentException
    {
        Node child = createNode("node1",NO_ATTRIBUTE);
        Node templateNode = createTemplateNodeWithDefaultOptionValues("my-template", child);
        Template template = createTemplate(templateNode);
        Node instantiation =  createNode("my-template", NO_ATTRIBUTE);
        Assert.assertTrue(template.instantiate(instantiation).contains(child));
    }
    
    /**
     * Substitution replaces only the placeholder and keeps the text around it: "Hi " + name + "!"
     * with name=John must become "Hi John!". The result must hold exactly one node, equal to node1
     * carrying that text.
     */
    @Test
    public void testTemplateInstantiationOneParameter() throws NullPointerException, IllegalArgumentException
    {
        Set<Attribute> attributeSet = createAttributeSet("text", "Hi "+createTemplateParam("name")+"!");
        Node child = createNode("node1", attributeSet);
        Node templateNode = createTemplateNodeWithDefaultOptionValues("my-template", child);
        Template template = createTemplate(templateNode);
        Set<Attribute> instantiationAttributes = createAttributeSet("name","John");
        Node instantiation =  createNode("my-template", instantiationAttributes);
        Set<Attribute> expectedAttributes = createAttributeSet("text", "Hi John!");
        Node expectedNode =  createNode("node1", expectedAttributes);
        List<Node> instantiatedNode = template.instantiate(instantiation);
        
        Assert.assertEquals(instantiatedNode.size(), 1);
        Assert.assertTrue(instantiatedNode.contains(expectedNode));
    }
    
    /**
     * Several placeholders in one value are each replaced in place: firstname=John and
     * lastname=Doe turn "Hi {first} {last}!" into "Hi John Doe!", with the space and "!" between
     * them kept.
     */
    @Test
    public void testTemplateInstantiationMultipleParametersOneAttribute() throws NullPointerException, IllegalArgumentException
    {
        Set<Attribute> attributeSet = createAttributeSet("text", "Hi "+createTemplateParam("firstname")+" "+createTemplateParam("lastname")+"!");
        Node child = createNode("node1", attributeSet);
        Node templateNode = createTemplateNodeWithDefaultOptionValues("my-template", child);
        Template template = createTemplate(templateNode);
        Set<Attribute> instantiationAttributes = createAttributeSet("firstname","John","lastname","Doe");
        Node instantiation =  createNode("my-template", instantiationAttributes);
        Set<Attribute> expectedAttributes = createAttributeSet("text", "Hi John Doe!");
        Node expectedNode =  createNode("node1", expectedAttributes);
        List<Node> instantiatedNode = template.instantiate(instantiation);
        Assert.assertEquals(instantiatedNode.size(), 1);
        Assert.assertTrue(instantiatedNode.contains(expectedNode));
    }
    
    /**
     * Values reach every level of the tree: param1 on node1 becomes value1 and param2 on its
     * subchild node2 becomes value2, while the structure of the tree stays the same. The whole
     * result is still a single root node.
     */
    @Test
    public void testTemplateInstantiationMultipleParametersMultipleChildren() throws NullPointerException, IllegalArgumentException
    {
        Set<Attribute> attributeSet1 = createAttributeSet("text", createTemplateParam("param1"));
        Set<Attribute> attributeSet2 = createAttributeSet("text", createTemplateParam("param2"));
        Node subchild = createNode("node2", attributeSet2);
        Node child = createNode("node1", attributeSet1, subchild);
        Node templateNode = createTemplateNodeWithDefaultOptionValues("my-template", child);
        Template template = createTemplate(templateNode);
        Set<Attribute> instantiationAttributes = createAttributeSet("param1","value1","param2","value2");
        Node instantiation =  createNode("my-template", instantiationAttributes);
        
        
        Set<Attribute> expectedAttributes1 = createAttributeSet("text", "value1");
        Set<Attribute> expectedAttributes2 = createAttributeSet("text", "value2");
        Node expectedSubNode = createNode("node2",expectedAttributes2);
        Node expectedNode =  createNode("node1", expectedAttributes1, expectedSubNode);
        
        List<Node> instantiatedNode = template.instantiate(instantiation);
        Assert.assertEquals(instantiatedNode.size(), 1);
        Assert.assertTrue(instantiatedNode.contains(expectedNode));
    }
    
    /**
     * When the root itself is a slot and the supplied content has no children, the slot is
     * replaced by nothing, so the returned list is empty rather than holding an empty node.
     */
    @Test
    public void testTemplateInstantationOnlyChildIsContent()
    {
        Node child = createNode("content",createAttributeSet("ref", "myContent"));
        Node templateNode = createTemplateNodeWithDefaultOptionValues("my-template", child);
        Template template = createTemplate(templateNode);
        Node instantationChild = createNode("content",createAttributeSet("id", "myContent"));
        Node instantiation = createNode("my-template", NO_ATTRIBUTE, instantationChild);
        List<Node> instantiatedNode = template.instantiate(instantiation);
        Assert.assertEquals(instantiatedNode.size(), 0);
    }
    
    /**
     * A slot filled by a content node with no children is removed from its parent, leaving node1
     * with no children at all.
     */
    @Test
    public void testTemplateInstantationNoChildInContent()
    {
        Node child = createNode("node1", NO_ATTRIBUTE, createNode("content", createAttributeSet("ref", "myContent")));
        Node templateNode = createTemplateNodeWithDefaultOptionValues("my-template", child);
        Template template = createTemplate(templateNode);
        Node instantationChild = createNode("content",createAttributeSet("id", "myContent"));
        Node instantiation = createNode("my-template", NO_ATTRIBUTE, instantationChild);
        List<Node> instantiatedNode = template.instantiate(instantiation);
        Assert.assertEquals(instantiatedNode.size(),1);
        Assert.assertEquals(instantiatedNode.get(0), createNode("node1", NO_ATTRIBUTE));
    }
    
    /**
     * Parameter substitution and slot filling combine in one call: node1's text becomes value1,
     * and its slot is replaced by the children of the matching call content, here node2. The
     * content wrapper itself does not appear in the result, only its child.
     */
    @Test
    public void testTemplateInstantationChildAddedToTemplateInstantiation()
    {
        String param1 = createTemplateParam("param1");
        Set<Attribute> attributeSet = createAttributeSet("text", param1);
        Node child = createNode("node1", attributeSet, createNode("content", createAttributeSet("ref", "myContent")));
        Node templateNode = createTemplateNodeWithDefaultOptionValues("my-template", child);
        Template template = createTemplate(templateNode);
        Set<Attribute> instantiationAttributes = createAttributeSet("param1","value1");
        Node instantationChild = createNode("content",createAttributeSet("id", "myContent"),createNode("node2", NO_ATTRIBUTE));
        Node instantiation = createNode("my-template", instantiationAttributes, instantationChild);
        Set<Attribute> expectedAttributes = createAttributeSet("text", "value1");
        Node expectedSubNode = createNode("node2", NO_ATTRIBUTE);
        Node expectedNode = createNode("node1", expectedAttributes, expectedSubNode);
        List<Node> instantiatedNode = template.instantiate(instantiation);
        Assert.assertEquals(instantiatedNode.size(),1);
        Assert.assertTrue(instantiatedNode.contains(expectedNode));
    }    
}
