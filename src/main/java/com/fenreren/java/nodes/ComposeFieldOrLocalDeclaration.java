/*
 * Statement grouping several field or local variable declarations so one generator call,
 * generateComposeFieldOrLocalDeclaration, emits them together.
 */
package com.fenreren.java.nodes;

import com.fenreren.java.JavaSourceGenerator;

public class ComposeFieldOrLocalDeclaration extends Statement {
    public AbstractVariableDeclaration[] declarations;
    
    public ComposeFieldOrLocalDeclaration(AbstractVariableDeclaration[] declarations){
        this.declarations = declarations;
    }

    @Override
    public void generateUsing(JavaSourceGenerator gen) {
        gen.generateComposeFieldOrLocalDeclaration(this);
    }

    
}
