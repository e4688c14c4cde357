/*
 * Pairs a base type, which picks how a value is read in generated factories, with the full type
 * name used in generated code.
 */
package com.fenreren.giml.description;

/**
 * Type of an attribute or an element: a base type and, for objects, the class name.
 */
public class Type {

	public enum Basetype {
		/**
		 * Each constant keeps a short name that getName returns, e.g. Integer gives int and String
		 * gives String.
		 */
		Boolean("boolean"), Byte("byte"), Short("short"), Integer("int"), Long("long"), Float("float"), Double(
				"double"), String("String"), RefId("RefId"), Code("Code"), Object("Object");

		private final String name;

		private Basetype(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	public static final Type BOOLEAN = new Type(Basetype.Boolean, "boolean");
	public static final Type STRING = new Type(Basetype.String, "java.lang.String");

	private final Basetype basetype;
	private final String typeName;

	public Type(Basetype basetype, String typeName) {
		this.basetype = basetype;
		this.typeName = typeName;
	}

	public Basetype getBasetype() {
		return basetype;
	}

	public String getTypeName() {
		return typeName;
	}
}
