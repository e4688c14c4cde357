/*
 * Node for this or super, chosen by isSuper, and output through the generator's this-expression
 * method.
 */
package com.fenreren.java.nodes.expressions;

import com.fenreren.java.JavaSourceGenerator;
import com.fenreren.java.nodes.Expression;

public class ThisExpression extends Expression {
    public boolean isSuper;

    /**
     * Leaves isSuper false, which gives a plain this.
     */
    public ThisExpression() {
    }

    public ThisExpression(boolean isSuper) {
        this.isSuper = isSuper;
    }

    @Override
    public void generateExpressionUsing(JavaSourceGenerator gen) {
        gen.generateThisExpression(this);
    }
}
