package com.fenreren.java.nodes;

/**
 * Statement are JavaSourceNode appearing in a block.
 */
public abstract class Statement extends JavaSourceNode {
}
