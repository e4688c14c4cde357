/*
 * Method node adding a return type. Like its base, it can be built with owner and name only, then
 * completed by the four-argument initialize, which calls the base initialize and then sets
 * returnType.
 */
package com.fenreren.java.nodes;

import com.fenreren.java.JavaSourceGenerator;

public class MethodDeclaration extends AbstractMethodDeclaration {
    public TypeReference returnType;

    public MethodDeclaration(TypeDeclaration declaringClass, char[] name) {
        super(declaringClass, name);
    }

    public MethodDeclaration(TypeDeclaration declaringClass,
            Modifiers modifiers, 
            char[] name,
            LocalDeclaration[] parameters,
            TypeReference returnType,
            Statement[] statements)
    {
        super(declaringClass, name);
        initialize(modifiers, parameters, returnType, statements);
    }

    /**
     * An overload, not an override: calling the three-argument base initialize directly leaves
     * returnType unchanged.
     */
    public void initialize(Modifiers modifiers,
        LocalDeclaration[] parameters,
        TypeReference returnType,
        Statement[] statements) {
        super.initialize(modifiers, parameters, statements);
        this.returnType = returnType;
    }



    @Override
    public void generateUsing(JavaSourceGenerator gen) {
        gen.generateMethodDeclaration(this);
    }

}
