package com.fenreren.java.nodes;

import com.fenreren.java.JavaSourceGenerator;

/**
 *Represents a semi colon alone in a code block.
 */
public class SemiColonStatement extends Statement {

	/**
	 * Emits only the lone semicolon; the node carries no other data.
	 */
	@Override
	public void generateUsing(JavaSourceGenerator gen) {
		gen.generateSemiColon(this);
	}
}
