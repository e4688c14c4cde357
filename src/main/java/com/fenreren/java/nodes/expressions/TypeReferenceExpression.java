/*
 * Lets a type reference stand where an expression is expected, and passes itself to the
 * generator's type-reference-expression method.
 */
package com.fenreren.java.nodes.expressions;

import com.fenreren.java.JavaSourceGenerator;
import com.fenreren.java.nodes.Expression;
import com.fenreren.java.nodes.TypeReference;

/**
 * Expression node wrapping a TypeReference
 *
 */
public class TypeReferenceExpression extends Expression {
    /**
     * Final, so the wrapped type is fixed at construction and cannot be replaced later.
     */
    public final TypeReference type;

    public TypeReferenceExpression(TypeReference type) {
        this.type = type;
    }

    @Override
    public void generateExpressionUsing(JavaSourceGenerator gen) {
        gen.generateTypeReferenceExpression(this);
    }
}
