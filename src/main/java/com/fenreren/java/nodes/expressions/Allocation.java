/*
 * Abstract base for allocation expressions holding the allocated type, parameter expressions and
 * one int of packed flags. Bits 0-1 hold the allocation kind and bit 2 a no-init marker; the two
 * setters touch only their own bits.
 */
package com.fenreren.java.nodes.expressions;

import com.fenreren.java.nodes.Expression;
import com.fenreren.java.nodes.TypeReference;

public abstract class Allocation extends Expression {
	//Allocation kinds
	public static final int DefaultAllocation= 0;
	/**
	 * New and DefaultAllocation are both 0, so a node whose flags are still zero reports New.
	 */
	public static final int New		 = 0;
	public static final int Alloca   = 1;
	public static final int Map 	 = 2;
	public static final int Inline    = 3;

	/*********************************
	 * Allocation kind management.
	 *********************************/
	private static final  int ALLOCATION_KIND_MASK = 3; // 2 bits
	private static final  int ALLOCATION_KIND_SHIFT = 0;
	public  void setAllocationKind(int allocationKind) {
		// Clears bits 0-1 and ORs in the kind, keeping the no-init bit; e.g. flags 0b100 with Map
		// gives 0b110. The kind must be 0-3, as larger values reach bit 2.
		allocationFlags = (allocationFlags & ~ALLOCATION_KIND_MASK) | (allocationKind << ALLOCATION_KIND_SHIFT);
	}
	public  int getAllocationKind() {
		return (allocationFlags>>> ALLOCATION_KIND_SHIFT) & ALLOCATION_KIND_MASK;
	}
	/*********************************
	 * No-init flag management.
	 ********************************/
	private  static final int NOINIT_KIND_MASK = 1; // 1 bit
	private  static final int NOINIT_KIND_SHIFT= 2;
	public  void setNoInit(){
		// Sets bit 2 (value 4); nothing here clears it.
		allocationFlags |= (NOINIT_KIND_MASK << NOINIT_KIND_SHIFT);
	}
	public  boolean isNoInit(){
		return ((allocationFlags & (NOINIT_KIND_MASK<< NOINIT_KIND_SHIFT)) != 0);
	}

    private int allocationFlags;

	public TypeReference type;
	public  Expression[] parameters;	//dimensions

	public Allocation(TypeReference type,Expression[] params) {
		this.type=type;
		parameters=params;
	}
}
