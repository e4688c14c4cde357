/*
 * Continue statement node; unlike BreakStatement it has no no-argument form, so a label, possibly
 * null, must be passed.
 */
package com.fenreren.java.nodes;

import com.fenreren.java.JavaSourceGenerator;

public class ContinueStatement extends GotoStatement {
    public ContinueStatement(char[] label){
        super(label);
    }
    @Override
    public void generateUsing(JavaSourceGenerator gen) {
        gen.generateContinueStatement(this);
    }

}
