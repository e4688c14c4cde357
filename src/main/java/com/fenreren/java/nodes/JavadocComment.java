/*
 * Comment node storing its text as one char array per line.
 */
package com.fenreren.java.nodes;

import com.fenreren.java.JavaSourceGenerator;

public class JavadocComment extends Comment {
    public char[][] lines;

    /**
     * Splits on the platform line separator, which String.split treats as a regex; text whose line
     * breaks differ from the platform's stays one line, and trailing empty lines are dropped.
     */
    public JavadocComment(String comment){
        String[] linesStr = comment.split(System.getProperty("line.separator"));
        lines = new char[linesStr.length][];
        int i = lines.length;
        while (--i >= 0) lines[i] = linesStr[i].toCharArray();
    }

    public JavadocComment(char[][] lines) {
        this.lines  = lines;
    }

    @Override
    public void generateUsing(JavaSourceGenerator gen) {
        gen.generateJavadocComment(this);
    }

}
