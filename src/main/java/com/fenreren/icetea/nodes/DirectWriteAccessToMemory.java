/*
 * Stores a typed write of a value into a memory chunk at an address; the Icetea generator emits
 * chunk.setInt(address,value) when valueType is T_INT.
 */
package com.fenreren.icetea.nodes;

import com.fenreren.icetea.IceteaSourceGenerator;
import com.fenreren.java.JavaSourceGenerator;
import com.fenreren.java.nodes.Expression;
import com.fenreren.java.nodes.TypeReference;

public class DirectWriteAccessToMemory extends Expression {
    public Expression memoryChunk;
    public Expression address;
    public Expression value;
    /**
     * Picks the setter suffix; anything but byte through double throws, and float or double become
     * IceTea1_0Support calls taking chunk, address and value.
     */
    public TypeReference valueType;
    public boolean isVolatile;

    public DirectWriteAccessToMemory(Expression memoryChunk, Expression address, Expression value, TypeReference valueType, boolean isVolatile) {
        this.memoryChunk = memoryChunk;
        this.address = address;
        this.value = value;
        this.valueType = valueType;
        this.isVolatile = isVolatile;
    }

    @Override
    public void generateExpressionUsing(JavaSourceGenerator generator) {
        ((IceteaSourceGenerator)generator).generateDirectWriteAccessToMemory(this);
    }
}
