/*
 * Represents a try statement built from a try block, an array of catch clauses and a finally
 * block, emitted by the generator's try-statement method.
 */
package com.fenreren.java.nodes;

import com.fenreren.java.JavaSourceGenerator;

public class TryStatement  extends Statement {
	public Block tryBlock;
	public CatchClause[] catches;
	public Block finallyBlock;
	
	public TryStatement(Block tryBlock, CatchClause[] catches, Block finallyBlock) {
		this.tryBlock = tryBlock;
		this.catches=catches;
		this.finallyBlock=finallyBlock;
	}
	
	//Optional for a try block to have finallyBlock
	public TryStatement(Block tryBlock, CatchClause[] catches) {
		// finallyBlock keeps its default of null here.
		this.tryBlock = tryBlock;
		this.catches=catches;
	}

	@Override
	public void generateUsing(JavaSourceGenerator gen) {
		gen.generateTryStatement(this);
	}
}
