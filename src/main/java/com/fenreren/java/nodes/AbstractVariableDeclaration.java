/*
 * Base for field and local variable nodes, storing modifiers, declared type, name and an optional
 * initializer expression; the three-argument constructor leaves initExp null.
 */
package com.fenreren.java.nodes;

public abstract class AbstractVariableDeclaration extends Statement {
    public Modifiers modifiers;
    public TypeReference type;
    public char[] name;
    public Expression initExp;

    public AbstractVariableDeclaration(Modifiers modifiers, TypeReference type, char[] name) {
      this.modifiers = modifiers;
      this.type = type;
      this.name = name;
    }
    public AbstractVariableDeclaration(Modifiers modifiers, TypeReference type, char[] name, Expression initExp) {
      this(modifiers, type, name);
      this.initExp = initExp;
    }

}
