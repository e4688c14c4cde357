package com.fenreren.giml.xml.model;

/**
 * An attribute of a {@link Node}: a name, compared without regard to case, and a text value.
 */
public class Attribute {

	private final String name;
	private final String value;

	/**
	 * @throws IllegalArgumentException if the name or the value is null or empty
	 */
	public Attribute(String name, String value) {
		if (name == null || name.isEmpty()) {
			throw new IllegalArgumentException("null or empty attribute name"); //$NON-NLS-1$
		}
		if (value == null || value.isEmpty()) {
			throw new IllegalArgumentException("null or empty value for attribute " + name); //$NON-NLS-1$
		}
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	/**
	 * @throws NumberFormatException if the value is not an integer
	 */
	public Integer getIntegerValue() {
		return Integer.valueOf(value);
	}

	public Float getFloatValue() {
		return Float.valueOf(value);
	}

	public Double getDoubleValue() {
		return Double.valueOf(value);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Attribute)) {
			return false;
		}
		Attribute other = (Attribute) obj;
		return name.equalsIgnoreCase(other.name) && value.equals(other.value);
	}

	@Override
	public int hashCode() {
		return name.toLowerCase().hashCode() * 31 + value.hashCode();
	}
}
