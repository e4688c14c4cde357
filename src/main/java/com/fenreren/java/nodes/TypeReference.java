/*
 * Describes a type used in generated code: a base-type or void id, or T_REF with a qualified name
 * and possibly the TypeDeclaration it names, plus an array dimension count and per-dimension
 * qualifiers. Constructors that take a declaration reuse its fullyQualifiedName array and set id
 * to T_REF. Factory methods build int, boolean and void references. equals compares id and
 * dimensions, and for T_REF also each name segment.
 */
package com.fenreren.java.nodes;

import com.fenreren.java.JavaSourceGenerator;

public class TypeReference extends JavaSourceNode {
	public static final int T_BOOLEAN = 1;
	public static final int T_BYTE 	  = 2;
	public static final int T_CHAR 	  = 3;
	public static final int T_SHORT   = 4;
	public static final int T_INT 	  = 5;
	public static final int T_LONG 	  = 6;
	public static final int T_FLOAT   = 7;
	public static final int T_DOUBLE  = 8;
	public static final int T_VOID    = 9;
	public static final int T_REF     = 10;	//Reference "type"
	
	/**
	 * Number of array dimensions; 0 means not an array.
	 */
	public int  dimensions;
	public int  id;				  		   // id of predefined type or void or external type
	//Per-dimension qualifiers
	public static int DimNoQualifier    =0;
	/**
	 * Values stored per dimension in dimsQualifiers; DimNoQualifier is what getDimQualifier
	 * reports when none were set.
	 */
	public static int DimQualifierRo   =1;
	public static int DimQualifierUpper=2;
	/**
	 * Created by the first setDimQualifier call with one slot per dimension; null until then.
	 */
	public int[] dimsQualifiers;
	
	public char[][]  fullyQualifiedName;
	/**
	 * Null for references built from a bare name; see isPreExistingTypeOrArray.
	 */
	public TypeDeclaration declaration;
	
	/**
	 * Leaves dimensions at 0 and fullyQualifiedName null, so it suits base types and void.
	 */
	public TypeReference(int id) {
		this.id=id;
	}
	
	public TypeReference(TypeDeclaration declaration) {
		// The declaration's name array is shared, not copied.
		this(declaration.fullyQualifiedName,0);
		this.declaration = declaration;
	}

	public TypeReference(int id,int dimensions) {
		this.id = id;
		this.dimensions=dimensions;
	}
	
	public TypeReference(TypeDeclaration declaration,int dimensions) {
		this(declaration.fullyQualifiedName,dimensions);
		this.declaration = declaration;
	}

	public TypeReference(char[][] qualName, int dimensions) {
		this.id = T_REF;
		this.dimensions=dimensions;
		this.fullyQualifiedName=qualName;
	}

	public static TypeReference getIntReference() {
		return new TypeReference(T_INT);
	}
	public static TypeReference getBooleanReference() {
		return new TypeReference(T_BOOLEAN);
	}
	public static TypeReference getIntReference(int dims) {
		TypeReference t = new TypeReference(T_INT);
		t.dimensions=dims;
		return t;
	}
	
	public static TypeReference getVoidReference() {
		return new TypeReference(T_VOID);
	}

	public void generateUsing(JavaSourceGenerator gen) {
		gen.generateTypeReference(this);
	}
	
	/**
	 * @return true if the receiver is a basetype or an array of basetypes.
	 */
	public boolean isBasetypeOrArrayOfBasetype(){
		// Any id other than T_REF counts, so T_VOID is true, and so is int[][] (id T_INT,
		// dimensions 2).
		return (id!= T_REF);
	}
	
	public boolean isArray(){
		return (dimensions>0);
	}
	
	/**
	 * @return true if the receiver is a reference type without a declaration.
	 */
	public boolean isPreExistingTypeOrArray(){

		// An array of a declared type has a declaration and gives false; a reference built from a
		// bare name gives true.
		return ((id==T_REF) && (declaration==null));
	}
	
	public boolean equals(Object obj) {
		if (!(obj instanceof TypeReference)) return false;
		TypeReference better=(TypeReference)obj;
		
		// Base types match on id and dimensions alone: int[] equals int[] but not int[][].
		if ((this.id==better.id) && (this.dimensions==better.dimensions)){
			if (this.id != T_REF){
				return true;
			} else {
				char[][] lhsQualName=this.fullyQualifiedName;
				char[][] rhsQualName=better.fullyQualifiedName;

				// Names of different length differ, e.g. {a, B} against {B}.
				if (lhsQualName.length != rhsQualName.length) return false;
				
				for (int i=lhsQualName.length;--i>=0;)
				{
					// Segments are compared as text through new String, since equals on char[]
					// compares identity.
					if (! ((new String(lhsQualName[i])).equals(new String(rhsQualName[i])))) return false;
				}
				return true;

			}
		}
		return false;
	}
	
	public void appendSuffixBaseType(StringBuilder sb){
		// Appends the capitalized base-type name, e.g. T_INT gives Int; T_VOID, T_REF and unknown
		// ids append nothing.
		switch(id) {
		case T_BOOLEAN:	sb.append("Boolean");	break;
		case T_BYTE: 	sb.append("Byte"); 	break;
		case T_CHAR: 	sb.append("Char"); 	break;
		case T_SHORT:	sb.append("Short"); 	break;
		case T_INT: 	sb.append("Int"); 	break;
		case T_LONG: 	sb.append("Long"); 	break;
		case T_FLOAT:	sb.append("Float");	break;
		case T_DOUBLE:	sb.append("Double");break;
		}
	}

	public boolean isAddressReference() {
		return false;
	}
	
	/**
	 * The array is sized from dimensions at the first call, so dimensions must be set beforehand
	 * and dim must be below it; e.g. dimensions 2 allows dim 0 or 1.
	 */
	public void setDimQualifier(int dim, int qualifier) {
		if (dimsQualifiers == null){
			dimsQualifiers=new int[dimensions];
		}
		dimsQualifiers[dim]=qualifier;
	}

	/**
	 * While no qualifier was set, gives DimNoQualifier for every dim; after that dim must lie
	 * within the array.
	 */
	public int getDimQualifier( int dim){
		// dimsQualifiers is null if no qualifier has been specified
		return (dimsQualifiers==null)
				? DimNoQualifier
				: dimsQualifiers[dim]
				;
	}
	
	/**
	 * Scalars only: float[] gives false.
	 */
	public boolean isFloat() {
		return ((id==T_FLOAT) && (dimensions==0));
	}
	public boolean isDouble() {
		return ((id==T_DOUBLE) && (dimensions==0));
	}
}
