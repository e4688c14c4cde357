/*
 * Represents the null literal and passes itself to the generator's null-literal method for output.
 */
package com.fenreren.java.nodes.expressions;

import com.fenreren.java.JavaSourceGenerator;

public class NullLiteral extends Literal {

    public final static char[] NULL = new char[] { 'n', 'u', 'l', 'l' }; //$NON-NLS-1$

    @Override
    public void generateExpressionUsing(JavaSourceGenerator gen) {
        gen.generateNullLiteral(this);
    }

    /**
     * Every call returns the same shared NULL array instance.
     */
    public char[] getValue() {
        return NULL;
    }
}
