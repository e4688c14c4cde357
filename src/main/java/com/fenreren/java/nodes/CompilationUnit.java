/*
 * Source file node holding package name segments, the file name and the type declarations it
 * contains; DefaultPackage is an empty segment array.
 */
package com.fenreren.java.nodes;

import com.fenreren.java.JavaSourceGenerator;

public class CompilationUnit extends JavaSourceNode
{
    public static final char[][] DefaultPackage = new char[0][];
    
    public char[][]         packageName;
    public char[]           name;
    public TypeDeclaration[] types;
    

    public CompilationUnit(char[][] packageName, char[] name,
        TypeDeclaration[] types){
        this.packageName = packageName;
        this.name = name;
        this.types = types;
    }
    

    @Override
    public void generateUsing(JavaSourceGenerator gen) {
        gen.generateCompilationUnit(this);
    }

    /**
     * Scans from last to first, so with several public types it returns the last one in array
     * order; it returns null when none is public or types is empty, and each type's modifiers must
     * be non-null.
     */
    public TypeDeclaration getPublicType() {
        int i = types.length;
        while (--i >= 0) if (types[i].modifiers.isPublic()) return types[i];
        return null;
    }

}
