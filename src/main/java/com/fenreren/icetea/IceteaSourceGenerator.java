/*
 * Declares the callbacks for the Icetea-only nodes: each such node casts the JavaSourceGenerator
 * it is handed to this interface and calls its matching method, so any generator used on those
 * nodes must also implement it, as IceteaSourceToStringGenerator does.
 */
package com.fenreren.icetea;

import com.fenreren.icetea.nodes.AssertStatement;
import com.fenreren.icetea.nodes.DirectReadAccessToMemory;
import com.fenreren.icetea.nodes.DirectWriteAccessToMemory;
import com.fenreren.icetea.nodes.ExternSymbol;
import com.fenreren.icetea.nodes.MemoryStartAddress;
import com.fenreren.icetea.nodes.StructSizeOf;

public interface IceteaSourceGenerator {
    void generateMemoryStartAddress(MemoryStartAddress memoryStartAddress);

    void generateStructSizeOf(StructSizeOf structSizeOf);

    void generateDirectReadAccessToMemory(DirectReadAccessToMemory readAccess);

    void generateDirectWriteAccessToMemory(DirectWriteAccessToMemory writeAccess);

    void generateExternSymbol(ExternSymbol externSymbol);

    void generateAssertStatement(AssertStatement assertStatement);
}
