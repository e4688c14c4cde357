/*
 * Field node that stores the constructor's returnType argument as the base type and also keeps a
 * separate declarationType. ARRAYLENGTH is a sentinel instance with null modifiers, type and name,
 * recognized only by identity.
 */
package com.fenreren.java.nodes;

import com.fenreren.java.JavaSourceGenerator;

public class FieldDeclaration extends AbstractVariableDeclaration {
    
    public static FieldDeclaration ARRAYLENGTH = new FieldDeclaration();
    /**
     * Private, so this null-filled constructor builds only the ARRAYLENGTH sentinel.
     */
    private FieldDeclaration() {
        super(null,null,null);
    }

    public TypeReference declarationType;
    public FieldDeclaration(Modifiers modifiers, TypeReference returnType, TypeReference declarationType, char[] name){
        super(modifiers, returnType, name);
        this.declarationType = declarationType;
        this.modifiers = modifiers;
    }
    public FieldDeclaration(Modifiers modifiers, TypeReference returnType, TypeReference declarationType, char[] name, Expression initExp){
        super(modifiers, returnType, name, initExp);
        this.declarationType = declarationType;
        this.modifiers = modifiers;
    }

    public void generateUsing(JavaSourceGenerator gen) {
        gen.generateFieldDeclaration(this);
    }
    /**
     * Identity check: a separately built field named length returns false.
     */
    public boolean isArrayLength() {
      if (this == ARRAYLENGTH) return true;
      return false;
    }


}
