/*
 * If statement node; the two-argument constructor leaves ifFalse null when there is no else
 * branch, while the three-argument one stores both branches as given.
 */
package com.fenreren.java.nodes;

import com.fenreren.java.JavaSourceGenerator;

public class IfStatement extends Statement {
    public Statement ifTrue;
    public Statement ifFalse;
    public Expression condition;

    public IfStatement(Expression condition, Statement ifTrue, Statement ifFalse){
        this.ifTrue = ifTrue;
        this.ifFalse = ifFalse;
        this.condition = condition;
    }
    public IfStatement(Expression condition, Statement ifTrue){
        this.ifTrue = ifTrue;
        this.condition = condition;
    }
    @Override
    public void generateUsing(JavaSourceGenerator gen) {
        gen.generateIfStatement(this);
    }
    
}
