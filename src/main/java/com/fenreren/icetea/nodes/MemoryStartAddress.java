/*
 * Asks a receiver for its start address; the generator emits receiver.startAddress(), or
 * startAddressInt() when type equals TypeReference.T_INT, so type holds a type id.
 */
package com.fenreren.icetea.nodes;

import com.fenreren.icetea.IceteaSourceGenerator;
import com.fenreren.java.JavaSourceGenerator;
import com.fenreren.java.nodes.Expression;

public class MemoryStartAddress extends Expression {

	public Expression receiver;

	public int type;

	public MemoryStartAddress(Expression receiver, int type) {
		this.receiver = receiver;
		this.type = type;
	}

	@Override
	public void generateExpressionUsing(JavaSourceGenerator generator) {
		((IceteaSourceGenerator)generator).generateMemoryStartAddress(this);
	}

}
