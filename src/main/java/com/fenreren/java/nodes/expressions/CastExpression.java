/*
 * Casts expression to toType; the constructor takes the expression before the type, the reverse of
 * the field order.
 */
package com.fenreren.java.nodes.expressions;

import com.fenreren.java.JavaSourceGenerator;
import com.fenreren.java.nodes.Expression;
import com.fenreren.java.nodes.TypeReference;

public class CastExpression extends Expression {	
		public TypeReference toType; 
		public Expression expression;
		
		public CastExpression(Expression expression, TypeReference toType) {
			this.expression = expression;
			this.toType=toType;
		}
		
		public void generateExpressionUsing(JavaSourceGenerator gen) {
			gen.generateCastExpression(this);
		}
}
