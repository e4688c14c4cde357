/*
 * Integer literal variant that holds its value as an int and is output through the generator's
 * short-literal method.
 */
package com.fenreren.java.nodes.expressions;

import com.fenreren.java.JavaSourceGenerator;

public class ShortLiteral extends IntegerLiteral {

    public ShortLiteral(int value) {
        super(value);
    }

    @Override
    public void generateExpressionUsing(JavaSourceGenerator gen) {
        gen.generateShortLiteral(this);
    }

}
