/*
 * String literal node that keeps its text as a char array and is output through the string-literal
 * method.
 */
package com.fenreren.java.nodes.expressions;

import com.fenreren.java.JavaSourceGenerator;

public class StringLiteral extends Literal {
    public char[] value;

    /**
     * Stores the given array itself, so later changes to that array show in the node.
     */
    public StringLiteral(char[] value) {
        this.value = value;
    }

    /**
     * Converts the text into a new array; a null String throws NullPointerException.
     */
    public StringLiteral(String value) {
        this.value = value.toCharArray();
    }

    @Override
    public void generateExpressionUsing(JavaSourceGenerator gen) {
        gen.generateStringLiteral(this);
    }
}
