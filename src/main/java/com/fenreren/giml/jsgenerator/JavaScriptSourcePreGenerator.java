/*
 * Collects, in visit order, each function node this visitor reaches, for JavaScriptGenerator to
 * turn into separate methods. Because enterFunctionNode returns false, functions nested inside a
 * collected function are neither visited nor collected.
 */
package com.fenreren.giml.jsgenerator;

import java.util.ArrayList;
import java.util.List;

import jdk.nashorn.internal.ir.FunctionNode;
import jdk.nashorn.internal.ir.LexicalContext;
import jdk.nashorn.internal.ir.visitor.NodeVisitor;

/**
 * Collects the top-level JavaScript function declarations.
 */
public class JavaScriptSourcePreGenerator extends NodeVisitor<LexicalContext> {

	//= Fields =============================//
	private final ArrayList<FunctionNode> functions;

	//= Initialization =====================//
	public JavaScriptSourcePreGenerator() {
		super(new LexicalContext());
		functions = new ArrayList<FunctionNode>();
	}

	//= Getters ============================//

	public List<FunctionNode> getFunctions() {
		return functions;
	}

	private void addFunction(FunctionNode node) {
		functions.add(node);
	}

	@Override
	public boolean enterFunctionNode(FunctionNode functionNode) {
		addFunction(functionNode);
		return false;
	}

	/**
	 * Linear scan that returns the first function with that name, or null when none matches.
	 */
	public FunctionNode getFunction(String functionName) {
		for (FunctionNode functionNode : functions) {
			if (functionNode.getName().equals(functionName)) {
				return functionNode;
			}
		}
		return null;
	}

}
