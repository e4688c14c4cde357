/*
 * Wraps a Block as an initializer in a type body, emitted by generateInitializerUsing.
 */
package com.fenreren.java.nodes;

import com.fenreren.java.JavaSourceGenerator;

public class Initializer extends Statement {
    public Block initStatement; // can be static or not
    public Initializer(Block block){
        this.initStatement = block;
    }

    @Override
    public void generateUsing(JavaSourceGenerator gen) {
        gen.generateInitializerUsing(this);
    }

}
