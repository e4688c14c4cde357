/*
 * Exercises Attribute. Construction must reject a null or empty name or value with
 * IllegalArgumentException. The numeric getters parse the text value and throw
 * NumberFormatException when it is not a number. Equality and hashing must agree, so equal
 * attributes collapse to one in a HashSet, and names are compared ignoring case.
 */
package com.fenreren.giml.xml.model.test.attribute;

import com.fenreren.giml.xml.model.Attribute;
import com.fenreren.giml.xml.model.test.AbstractTest;

import java.util.HashSet;
import java.util.Set;

import org.junit.Assert;
import org.junit.Test;

public class AttributeTest extends AbstractTest {

	private static final String VALID_NAME = "avalidname";
	private static final String VALID_VALUE = "avalidvalue";
	/**
	 * Each string is paired with the boxed value its getter must return; the literals equal what
	 * parsing those strings gives, so assertEquals can compare the boxed objects exactly.
	 */
	private static final String VALID_VALUE_INTEGER = "100";
	private static final Integer VALID_VALUE_INTEGER_AS_INTEGER = new Integer(100);
	private static final String VALID_VALUE_FLOAT = "100.1";
	private static final Float VALID_VALUE_FLOAT_AS_FLOAT = new Float(100.1f);
	private static final String VALID_VALUE_DOUBLE = "100.11265456214";
	private static final Double VALID_VALUE_DOUBLE_AS_DOUBLE = new Double(100.11265456214d);

	/**
	 * The first four tests expect a null or empty name or value to be refused when the attribute
	 * is built.
	 */
	@Test(expected = IllegalArgumentException.class)
	public void testNullAttributeName() {
		new Attribute(null, VALID_VALUE);
	}

	@Test(expected = IllegalArgumentException.class)
	public void testEmptyAttributeName() {
		new Attribute("", VALID_VALUE);
	}

	@Test(expected = IllegalArgumentException.class)
	public void testNullAttributeValue() {
		new Attribute(VALID_NAME, null);
	}

	@Test(expected = IllegalArgumentException.class)
	public void testEmptyAttributeValue() {
		new Attribute(VALID_NAME, "");
	}

	@Test
	public void testValidAttribute() {
		Attribute attribute = new Attribute(VALID_NAME, VALID_VALUE);

		Assert.assertEquals(attribute.getName(), VALID_NAME);
		Assert.assertEquals(attribute.getValue(), VALID_VALUE);
	}

	@Test
	public void testValidAttributeValueAsInteger() {
		Attribute attribute = new Attribute(VALID_NAME, VALID_VALUE_INTEGER);

		Assert.assertEquals(attribute.getIntegerValue(), VALID_VALUE_INTEGER_AS_INTEGER);
	}

	@Test
	public void testValidAttributeValueAsFloat() {
		Attribute attribute = new Attribute(VALID_NAME, VALID_VALUE_FLOAT);

		Assert.assertEquals(attribute.getFloatValue(), VALID_VALUE_FLOAT_AS_FLOAT);
	}

	@Test
	public void testValidAttributeValueAsDouble() {
		Attribute attribute = new Attribute(VALID_NAME, VALID_VALUE_DOUBLE);

		Assert.assertEquals(attribute.getDoubleValue(), VALID_VALUE_DOUBLE_AS_DOUBLE);
	}

	/**
	 * VALID_VALUE contains no digits. Building the attribute succeeds, so the
	 * NumberFormatException must come from the getter's parse.
	 */
	@Test(expected = NumberFormatException.class)
	public void testInvalidAttributeValueAsInteger() {
		new Attribute(VALID_NAME, VALID_VALUE).getIntegerValue();
	}

	@Test(expected = NumberFormatException.class)
	public void testInvalidAttributeValueAsFloat() {
		new Attribute(VALID_NAME, VALID_VALUE).getFloatValue();
	}

	@Test(expected = NumberFormatException.class)
	public void testInvalidAttributeValueAsDouble() {
		new Attribute(VALID_NAME, VALID_VALUE).getDoubleValue();
	}

	@Test
	public void testAttributeHashSetEquals() {
		Attribute attribute1 = new Attribute(VALID_NAME, VALID_VALUE);
		Attribute attribute2 = new Attribute(VALID_NAME, VALID_VALUE);

		Set<Attribute> attributeSet = new HashSet<Attribute>();
		attributeSet.add(attribute1);

		// The stored element must equal a separately built attribute, and contains must find it,
		// which needs hashCode to agree with equals.
		Assert.assertEquals(attributeSet.iterator().next(), attribute2);
		Assert.assertTrue(attributeSet.contains(attribute2));
	}

	@Test
	public void testAttributeHashSetHashcode() {
		Attribute attribute1 = new Attribute(VALID_NAME, VALID_VALUE);
		Attribute attribute2 = new Attribute(VALID_NAME, VALID_VALUE);

		Set<Attribute> attributeSet = new HashSet<Attribute>();
		attributeSet.add(attribute1);
		attributeSet.add(attribute2);

		Assert.assertEquals(attribute1, attribute2);
		// Adding an equal attribute a second time leaves one element. The literal 1l makes both
		// arguments long, and size() is widened to match.
		Assert.assertEquals(attributeSet.size(), 1l);
	}

	@Test
	public void testAttributeEquals() {
		Attribute attribute1 = new Attribute(VALID_NAME, VALID_VALUE);

		// Same object value
		Attribute attribute2 = new Attribute(VALID_NAME, VALID_VALUE);
		// Attribute name different
		Attribute attribute3 = new Attribute(VALID_NAME + "--", VALID_VALUE);
		// Attribute value different
		Attribute attribute4 = new Attribute(VALID_NAME, VALID_VALUE + "--");
		// Attribute name always the same. Equals ignore the case
		Attribute attribute5 = new Attribute(VALID_NAME.toUpperCase(), VALID_VALUE);

		// Different object type
		Assert.assertFalse(attribute1.equals(null));
		// Null and an unrelated type must give false rather than throw.
		Assert.assertFalse(attribute1.equals(new String()));

		// Test different values
		Assert.assertFalse(attribute1.equals(attribute3));
		Assert.assertFalse(attribute1.equals(attribute4));
		Assert.assertFalse(attribute3.equals(attribute4));

		// Test same values
		Assert.assertTrue(attribute1.equals(attribute2));
		// attribute5 only upper-cases the name and still counts as equal, so names are compared
		// ignoring case. attribute3 and attribute4 show that a changed name or value breaks
		// equality.
		Assert.assertTrue(attribute1.equals(attribute5));
	}

}
