/*
 * Catch clause node pairing the caught exception, declared as a local variable, with the block
 * that handles it, generated through generateCatchClause.
 */
package com.fenreren.java.nodes;

import com.fenreren.java.JavaSourceGenerator;

public class CatchClause extends Statement {
    public LocalDeclaration exception;
    public Block catchBlock;
    public CatchClause(LocalDeclaration exception, Block catchBlock){
        this.exception = exception;
        this.catchBlock = catchBlock;
    }

    @Override
    public void generateUsing(JavaSourceGenerator gen) {
        gen.generateCatchClause(this);
    }


}
