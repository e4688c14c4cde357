/*
 * Abstract parent for the literal nodes, adding nothing to Expression.
 */
package com.fenreren.java.nodes.expressions;

import com.fenreren.java.nodes.Expression;

/**
 * Represents java literals.
 */

public abstract class Literal
		extends  Expression
{
	public Literal(){}
}
