/*
 * Represents indexing receiver[index]; it is one of the three left-hand forms Assignment accepts,
 * and the generator emits it.
 */
package com.fenreren.java.nodes.expressions;

import com.fenreren.java.JavaSourceGenerator;
import com.fenreren.java.nodes.Expression;

public class ArrayAccess extends Expression {
		public Expression receiver; 
		public Expression index;
		
		public ArrayAccess(Expression receiver, Expression index) {
			this.receiver = receiver;
			this.index=index;
		}
		
		public void generateExpressionUsing(JavaSourceGenerator gen) {
			gen.generateArrayAccess(this);
		}
}
