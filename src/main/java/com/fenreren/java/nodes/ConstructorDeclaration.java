/*
 * Constructor node, an AbstractMethodDeclaration without a return type; the full constructor sets
 * type and name, then calls initialize for modifiers, parameters and statements, and generation
 * goes to generateConstructorDeclaration.
 */
package com.fenreren.java.nodes;

import com.fenreren.java.JavaSourceGenerator;

public class ConstructorDeclaration extends AbstractMethodDeclaration {

    public ConstructorDeclaration(TypeDeclaration type, char[] name) {
      super(type, name);
    }

    public ConstructorDeclaration(TypeDeclaration type, Modifiers modifiers, 
            char[] name, LocalDeclaration[] parameters, Statement[] statements) {
      super(type, name);
      initialize(modifiers, parameters, statements);

    }
    
    public void generateUsing(JavaSourceGenerator gen) {
      gen.generateConstructorDeclaration(this);
    }

}
