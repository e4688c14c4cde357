/*
 * Local variable node, also used for method parameters in AbstractMethodDeclaration; its
 * constructors take (type, name, modifier), not the base's (modifiers, type, name) order.
 */
package com.fenreren.java.nodes;

import com.fenreren.java.JavaSourceGenerator;

public class LocalDeclaration extends AbstractVariableDeclaration
{
    public LocalDeclaration(TypeReference type,  char[] name, Modifiers modifier){
        super(modifier, type, name);
    }
    public LocalDeclaration(TypeReference type,  char[] name, Modifiers modifier,  Expression initExp){
        super(modifier, type, name, initExp);
    }
    @Override
    public void generateUsing(JavaSourceGenerator gen) {
        gen.generateLocalDeclaration(this);
    }

    /**
     * Replaces modifiers with a new final-only set, dropping any other bits held before.
     */
    public void setFinal() {
        modifiers = new Modifiers(Modifiers.AccFinal);
    }

}
