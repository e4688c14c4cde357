/*
 * Node for an object creation with a type and an argument list, which passes itself to the
 * generator's object-allocation method.
 */
package com.fenreren.java.nodes.expressions;

import com.fenreren.java.JavaSourceGenerator;
import com.fenreren.java.nodes.ClassDeclaration;
import com.fenreren.java.nodes.Expression;
import com.fenreren.java.nodes.TypeReference;

public class ObjectAllocation extends Allocation {
    /**
     * Stays null unless it is assigned after construction, since the constructor does not set it.
     */
    public ClassDeclaration innerClass;

    public ObjectAllocation(TypeReference type, Expression[] arguments) {
        super(type, arguments);
    }

    @Override
    public void generateExpressionUsing(JavaSourceGenerator gen) {
        gen.generateObjectAllocation(this);
    }
}
