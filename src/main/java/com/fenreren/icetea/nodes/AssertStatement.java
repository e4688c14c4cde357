/*
 * Holds the condition of an assert; generateUsing casts the generator to IceteaSourceGenerator, so
 * a generator lacking that interface fails here with ClassCastException.
 */
package com.fenreren.icetea.nodes;

import com.fenreren.icetea.IceteaSourceGenerator;
import com.fenreren.java.JavaSourceGenerator;
import com.fenreren.java.nodes.Expression;
import com.fenreren.java.nodes.Statement;

public class AssertStatement extends Statement {
    public Expression condition;

    public AssertStatement(Expression condition) {
        this.condition = condition;
    }

    @Override
    public void generateUsing(JavaSourceGenerator generator) {
        ((IceteaSourceGenerator) generator).generateAssertStatement(this);
    }
}
