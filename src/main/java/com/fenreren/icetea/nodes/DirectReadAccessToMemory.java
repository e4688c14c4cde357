/*
 * Stores a typed read of a memory chunk at an address and hands itself to the Icetea generator,
 * which emits chunk.getInt(address) when returnType is T_INT.
 */
package com.fenreren.icetea.nodes;

import com.fenreren.icetea.IceteaSourceGenerator;
import com.fenreren.java.JavaSourceGenerator;
import com.fenreren.java.nodes.Expression;
import com.fenreren.java.nodes.TypeReference;

public class DirectReadAccessToMemory extends Expression {
    public Expression memoryChunk;
    public Expression address;
    /**
     * The generator accepts only byte through double here and throws otherwise; float and double
     * are emitted as IceTea1_0Support calls instead.
     */
    public TypeReference returnType;
    public boolean isVolatile;

    public DirectReadAccessToMemory(Expression memoryChunk, Expression address, TypeReference typeReference, boolean isVolatile) {
        this.memoryChunk = memoryChunk;
        this.address = address;
        this.returnType = typeReference;
        this.isVolatile = isVolatile;
    }

    @Override
    public void generateExpressionUsing(JavaSourceGenerator generator) {
        ((IceteaSourceGenerator) generator).generateDirectReadAccessToMemory(this);
    }
}
