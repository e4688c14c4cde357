/*
 * Class declaration node that adds a superclass and constructors to TypeDeclaration, plus one
 * shared java.lang.String declaration built in a static initializer. Either construct it with only
 * a qualified name and call initialize later, or use the full constructor, which calls initialize
 * at once. This class's initialize forwards the common parts to TypeDeclaration's initialize, then
 * sets superType and constructors. Method lookup searches the type's own methods first, then its
 * constructors, then the superclass declaration.
 */
package com.fenreren.java.nodes;

import com.fenreren.java.JavaSourceGenerator;

public class ClassDeclaration extends TypeDeclaration
{
    public TypeReference        superType;
    public ConstructorDeclaration[] constructors;
    static public TypeDeclaration   JavaLangString;
    /**
     * Builds the String declaration from three segments with the name-only constructor, so
     * initialize is not called on it here.
     */
    static 
    {
        char[] java = {'j','a','v','a'};
        char[] lang = {'l','a','n','g'};
        char[] String = {'S','t','r','i','n','g'};
        JavaLangString = new ClassDeclaration(new char[][]{java, lang, String});
    }
    public ClassDeclaration(char[][] fullyQualifiedName){
      super(fullyQualifiedName);
    }

    public ClassDeclaration(Modifiers modifiers,
                            char[][] fullyQualifiedName,
                            TypeReference superclass,
                            TypeReference[] interfaces,
                            ConstructorDeclaration[] constructors,
                            MethodDeclaration[] methods,
                            Statement[] fieldsOrInitializers)
    {
      super(fullyQualifiedName);
      initialize(modifiers, superclass, interfaces, 
        constructors, methods, fieldsOrInitializers);
    }
    /**
     * Has an empty qualified name, no modifiers, interfaces, constructors or fields; only the
     * superclass and methods are supplied.
     */
    public ClassDeclaration(TypeReference superclass, MethodDeclaration[] methods){
        super(new char[0][]);
        initialize(Modifiers.NoModifiers(),
                   superclass,
                   new TypeReference[0],
                   new ConstructorDeclaration[0], methods, new Statement[0]);
    }

    public void initialize(Modifiers modifiers,
      TypeReference superclass,
      TypeReference[] interfaces,
      ConstructorDeclaration[] constructors,
      MethodDeclaration[] methods,
      Statement[] fieldsOrInitializers) {
      initialize(modifiers, interfaces, methods, fieldsOrInitializers);
      this.superType = superclass;
      this.constructors = constructors;
    }

    @Override
    public void generateUsing(JavaSourceGenerator gen) {
        gen.generateClassDeclaration(this);
    }

    public boolean isClass() {
      return true;
    }

    /**
     * The order matters: inherited lookup through super comes first, then constructors are scanned
     * from last to first with name-identity equals. Last comes the superclass declaration, which
     * is skipped when superType reports isPreExistingTypeOrArray; that superclass result is
     * returned even when it is null.
     */
    public AbstractMethodDeclaration lookForMethodAt(char[] name, TypeReference[] argsType) {
      AbstractMethodDeclaration method = super.lookForMethodAt(name, argsType);
      if (method != null) return method;
      if (constructors != null) {
          int i = constructors.length;
          while (--i >= 0) {
              if (constructors[i].equals(name,argsType))
                  return constructors[i];
          }
      }
      if ((superType != null) && ! superType.isPreExistingTypeOrArray()) {
          method = superType.declaration.lookForMethodAt(name, argsType);
          return method;
      }
      return null;
    }

}
