/*
 * Names an external symbol by its characters; the Icetea generator emits it as a quoted string
 * argument to IceTea1_0Support.extern, or to externProperty when property is true.
 */
package com.fenreren.icetea.nodes;

import com.fenreren.icetea.IceteaSourceGenerator;
import com.fenreren.java.JavaSourceGenerator;
import com.fenreren.java.nodes.Expression;

public class ExternSymbol extends Expression {

    public char[] symbol;
    public boolean property;

    public ExternSymbol(char[] symbol, boolean property) {
        this.symbol = symbol;
        this.property = property;
    }

    @Override
    public void generateExpressionUsing(JavaSourceGenerator generator) {
        ((IceteaSourceGenerator)generator).generateExternSymbol(this);
    }
}
