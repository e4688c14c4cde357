/*
 * Holds what method and constructor nodes share: the owning type, name, modifiers, parameters,
 * body statements and thrown types, and matches a call signature against them. A node can be built
 * with only its type and name, then completed by initialize, which overwrites modifiers,
 * parameters and statements.
 */
package com.fenreren.java.nodes;

public abstract class AbstractMethodDeclaration extends JavaSourceNode {
    public static LocalDeclaration[] NoParameters = new LocalDeclaration[0];

    public Modifiers modifiers;
    public char[] name;
    public LocalDeclaration[] parameters;
    public Statement[] statements;
    public TypeDeclaration type;
    public TypeReference[] exceptions;

    public AbstractMethodDeclaration(TypeDeclaration type, char[] name) {
      this.name = name;
      this.type = type;
    }
    
    public AbstractMethodDeclaration(TypeDeclaration type,
            Modifiers modifiers,
            char[] name,
            LocalDeclaration[] parameters,
            Statement[] statements)
    {
        this(type, name);
        this.modifiers = modifiers;
        this.parameters = parameters;
        this.statements = statements;
    }

    public void initialize(Modifiers modifiers,
        LocalDeclaration[] parameters,
        Statement[] statements)
    {
      this.modifiers = modifiers;
      this.parameters = parameters;
      this.statements = statements;
    }

    /**
     * Compares the name by reference (==), so a separate char array with the same letters does not
     * match; then it checks the parameter count, then each argument type from last to first. For
     * two arguments it checks index 1, then index 0, and returns false at the first mismatch. args
     * must be non-null, and parameters must already be set by a constructor or initialize.
     */
    public boolean equals(char[] name, TypeReference[] args) {
      System.out.println("AbstractMethodDeclaration.equals()" + args.length)  ;
      if ((name == this.name) && (args.length == parameters.length)) {
              int i = args.length;
              while (--i >= 0) {
                  if (!args[i].equals(parameters[i].type))
                      return false;
              }
              return true;
      }
      return false;

    }

}
