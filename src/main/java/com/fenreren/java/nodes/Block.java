/*
 * Statement node holding a sequence of statements; the no-argument constructor stores an empty
 * array, so statements is not null after that constructor.
 */
package com.fenreren.java.nodes;

import com.fenreren.java.JavaSourceGenerator;

public class Block extends Statement {
    public Statement[] statements;

    public Block(Statement[] statements){
        this.statements = statements;
    }
    public Block(){
        this.statements = new Statement[0];
    }   
    @Override
    public void generateUsing(JavaSourceGenerator gen) {
        gen.generateBlock(this);
    }

}
