/*
 * Interface node whose method lookup extends TypeDeclaration's by also searching its
 * super-interfaces.
 */
package com.fenreren.java.nodes;

import com.fenreren.java.JavaSourceGenerator;

public class InterfaceDeclaration extends TypeDeclaration {
    public InterfaceDeclaration(char[][] fullyQualifiedName){
         super(fullyQualifiedName);
    }
    @Override
    public void generateUsing(JavaSourceGenerator gen) {
        gen.generateInterfaceDeclaration(this);
    }


    public boolean isInterface() {
        return true;
    }
    /**
     * Searches the interface's own methods first, then each super-interface from last to first,
     * skipping those that report isPreExistingTypeOrArray. It returns the first non-null hit, or
     * null; interfaces must be non-null.
     */
    public AbstractMethodDeclaration lookForMethodAt(char[] name, TypeReference[] argsType) {
        AbstractMethodDeclaration method = super.lookForMethodAt(name, argsType);
        if (method != null) return method;
        int i = interfaces.length;
        while (--i >= 0) {
            if (! interfaces[i].isPreExistingTypeOrArray()) {
                method = interfaces[i].declaration.lookForMethodAt(name, argsType);
                if (method != null) return method;
            }
        }
        return null;
    }

}
