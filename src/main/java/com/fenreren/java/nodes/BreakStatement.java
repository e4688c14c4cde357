/*
 * Break statement node; the no-argument form passes a null label to GotoStatement for an unlabeled
 * break.
 */
package com.fenreren.java.nodes;

import com.fenreren.java.JavaSourceGenerator;

public class BreakStatement extends GotoStatement {
    public BreakStatement(){
        super(null);
    }
    public BreakStatement(char[] label){
        super(label);
    }
    @Override
    public void generateUsing(JavaSourceGenerator gen) {
        gen.generateBreakStatement(this);
    }

}
