/*
 * For-loop node whose first part holds either variable declarations or plain initialization
 * expressions. Each constructor fills one of these and sets the other to an empty array, so
 * neither is null after construction. The condition, updates and body are stored as given and may
 * be null if passed so.
 */
package com.fenreren.java.nodes;

import com.fenreren.java.JavaSourceGenerator;

public class ForStatement extends Statement {
    public AbstractVariableDeclaration[] declarations;
    public Expression[] initialization;
    public Expression condition;
    public Expression[] updates;
    public Statement statement;

    /**
     * Use this form for declarations such as int i = 0; initialization becomes empty.
     */
    public ForStatement(
            AbstractVariableDeclaration[] declarations,
            Expression condition,
            Expression[] updates,
            Statement statement
    ) {
        this.declarations = declarations;
        this.initialization = new Expression[0];
        this.condition = condition;
        this.updates = updates;
        this.statement = statement;
    }
    public ForStatement(
            Expression[] initialization,
            Expression condition,
            Expression[] updates,
            Statement statement
    ) {
        this.declarations = new AbstractVariableDeclaration[0];
        this.initialization = initialization;
        this.condition = condition;
        this.updates = updates;
        this.statement = statement;
    }

    @Override
    public void generateUsing(JavaSourceGenerator gen) {
        gen.generateForStatement(this);
    }

}
