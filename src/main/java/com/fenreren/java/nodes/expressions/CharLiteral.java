/*
 * Stores one char value and hands itself to the generator's char-literal method.
 */
package com.fenreren.java.nodes.expressions;

import com.fenreren.java.JavaSourceGenerator;

public class CharLiteral extends Literal {
	public char value;
	
	public CharLiteral(char value) {
		this.value=value;
	}
	
	public void generateExpressionUsing(JavaSourceGenerator gen) {
		gen.generateCharLiteral(this);
	}
}
