/*
 * Pairs a monitor expression with the block it guards; the constructor's expression argument
 * becomes monitor, and the generator emits the node.
 */
package com.fenreren.java.nodes;

import com.fenreren.java.JavaSourceGenerator;

public class SynchronizedStatement  extends Statement {
	public Expression monitor;
	public Block block;
	
	public SynchronizedStatement(Expression expression, Block block) {
		this.monitor=expression;
		this.block=block;
	}

	@Override
	public void generateUsing(JavaSourceGenerator gen) {
		gen.generateSynchronizedStatement(this);
	}
}
