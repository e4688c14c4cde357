/*
 * A syntax-tree node for a while loop, holding its condition and body and handing itself to the
 * generator's while-statement method.
 */
package com.fenreren.java.nodes;

import com.fenreren.java.JavaSourceGenerator;

public class WhileStatement extends Statement {
    public Expression condition;
    public Statement statement;

    public WhileStatement(Expression condition, Statement statement) {
        this.condition = condition;
        this.statement = statement;
    }
    @Override
    public void generateUsing(JavaSourceGenerator gen) {
        gen.generateWhileStatement(this);
    }

}
