/*
 * Shared base for break and continue nodes, holding an optional target label.
 */
package com.fenreren.java.nodes;

public abstract class GotoStatement extends Statement {

    public char[] label;
    public GotoStatement(char[] label) {
        this.label = label;
    } 


}
