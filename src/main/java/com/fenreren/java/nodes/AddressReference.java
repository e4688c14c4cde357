/*
 * A TypeReference that the generator emits through generateStructReference and that reports true
 * from isAddressReference. The constructors that take a declaration or a qualified name also
 * attach a SimpleComment holding the type's simple name, while the base-type-id constructor
 * attaches none.
 */
package com.fenreren.java.nodes;

import com.fenreren.java.JavaSourceGenerator;

public class AddressReference extends TypeReference {

    public AddressReference(TypeDeclaration type, int dimension){
        super(type, dimension);
        this.comment = new SimpleComment(type.simpleName());
    }
    
    public AddressReference(TypeDeclaration type){
        super(type, 0);
        this.comment = new SimpleComment(type.simpleName());
    }
    
    public AddressReference(char[][] fullyQualifiedName, int dimension){
        super(fullyQualifiedName, dimension);
        // Uses the last name segment, so {a, b, C} gives the comment C; an empty name array would
        // throw ArrayIndexOutOfBoundsException.
        this.comment = new SimpleComment(fullyQualifiedName[fullyQualifiedName.length-1]);
    }
    
    public AddressReference(int basetypeId, int dimensions){
        super(basetypeId, dimensions);
    }
    @Override
    public void generateUsing(JavaSourceGenerator gen) {
        gen.generateStructReference(this);
    }


    @Override
    public boolean isAddressReference() {
        return true;
    }


}
