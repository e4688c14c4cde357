package com.fenreren.java.nodes;

/**
 * Base for comment nodes; isNoOp returns true so comments count as statements that do nothing.
 */
public abstract class Comment extends Statement {
    public boolean isNoOp() {
      return true;
    }

}
