/*
 * Labeled statement node joining a label name with the statement it labels, which a break or
 * continue using that label can target.
 */
package com.fenreren.java.nodes;

import com.fenreren.java.JavaSourceGenerator;

public class LabelStatement extends Statement {
    public char[] label;
    public Statement blockStatement;
    public LabelStatement(char[] label, Statement blockStatement) {
        this.label = label;
        this.blockStatement = blockStatement;
    }

    @Override
    public void generateUsing(JavaSourceGenerator gen) {
        gen.generateLabelStatement(this);
    }

}
