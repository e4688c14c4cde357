/*
 * Do-while loop node reusing WhileStatement's condition and body, differing only in dispatching to
 * generateDoStatement.
 */
package com.fenreren.java.nodes;

import com.fenreren.java.JavaSourceGenerator;

public class DoStatement extends WhileStatement {
    public DoStatement(Expression condition, Statement statement) {
        super(condition, statement);
    }
    @Override
    public void generateUsing(JavaSourceGenerator gen) {
        gen.generateDoStatement(this);
    }

}
