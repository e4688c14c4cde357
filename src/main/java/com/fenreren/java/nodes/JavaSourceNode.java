/*
 * Root of all source nodes. Each node can carry a comment and dispatches itself to a generator.
 * Its final toString builds a new JavaSourceToStringGenerator on every call, and isNoOp defaults
 * to false.
 */
package com.fenreren.java.nodes;

import com.fenreren.java.JavaSourceGenerator;
import com.fenreren.java.JavaSourceToStringGenerator;

abstract public class JavaSourceNode {
    public Comment comment;

    abstract public void generateUsing(JavaSourceGenerator gen);
    public boolean isNoOp() {
      return false;
    }
    final public String toString()  {
      JavaSourceToStringGenerator gen = new JavaSourceToStringGenerator();
      return gen.toString(this);
    }
}
