/*
 * Value object identifying an instance method call by method name and argument count. Equality and
 * hash code use both fields, so ("size", 0) and ("size", 1) are different keys in hash-based
 * collections.
 */
package com.fenreren.giml.jsgenerator;

/**
 * The <code>InstanceMethodCall</code> class
 */
public class InstanceMethodCall {

	private final String name;
	private final int nbParameters;

	public InstanceMethodCall(String name, int nbParameters) {
		this.name = name;
		this.nbParameters = nbParameters;
	}

	public String getName() {
		return name;
	}

	public int getNbParameters() {
		return nbParameters;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		InstanceMethodCall imc;
		try {
			imc = (InstanceMethodCall)obj;
		} catch(ClassCastException cce) {
			return false;
		}
		if(name.equals(imc.name) &&
				nbParameters == imc.nbParameters) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return name.hashCode()+nbParameters;
	}

}
