/*
 * One switch label node: a case with an expression, or, from the no-argument constructor, a
 * default entry with a null expression.
 */
package com.fenreren.java.nodes;

import com.fenreren.java.JavaSourceGenerator;

public class CaseEntry extends Statement {

    public Expression expression;
    public boolean    isDefault;
    public CaseEntry(Expression expression){
        this.expression = expression;
    }
    public CaseEntry(){
        this.isDefault = true;
    }
    @Override
    public void generateUsing(JavaSourceGenerator gen) {
        gen.generateCaseSatement(this);
    }

}
