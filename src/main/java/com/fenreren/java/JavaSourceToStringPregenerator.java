/*
 * Adds no members and stays abstract; subclasses must implement every callback.
 */
package com.fenreren.java;

public abstract class JavaSourceToStringPregenerator extends JavaSourceGenerator {
}
