/*
 * Holds a long constant and passes itself to the generator's long-literal method.
 */
package com.fenreren.java.nodes.expressions;

import com.fenreren.java.JavaSourceGenerator;

public class LongLiteral  extends Literal {

	public long value;
	
	public LongLiteral(long value) {
		this.value=value;
	}

	public void  generateExpressionUsing(JavaSourceGenerator gen) {
		gen.generateLongLiteral(this);
	}
}
