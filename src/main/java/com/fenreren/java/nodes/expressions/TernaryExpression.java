/*
 * Conditional expression node that holds a condition, both branches and a result type, and passes
 * itself to the generator's genarateTernaryExpression method for output.
 */
package com.fenreren.java.nodes.expressions;

import com.fenreren.java.JavaSourceGenerator;
import com.fenreren.java.nodes.Expression;
import com.fenreren.java.nodes.TypeReference;

public class TernaryExpression extends Expression {
    public Expression condition;

    public Expression ifTrue;

    public Expression ifFalse;

    /**
     * Stored as given; the constructor assigns it without checking it against either branch.
     */
    public TypeReference returnType;

    public TernaryExpression(Expression condition, Expression ifTrue, Expression ifFalse, TypeReference returnType) {
        this.returnType = returnType;
        this.ifFalse = ifFalse;
        this.ifTrue = ifTrue;
        this.condition = condition;
    }

    @Override
    public void generateExpressionUsing(JavaSourceGenerator gen) {
        gen.genarateTernaryExpression(this);
    }
}
