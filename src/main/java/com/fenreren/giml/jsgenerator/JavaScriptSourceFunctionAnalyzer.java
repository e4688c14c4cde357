package com.fenreren.giml.jsgenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jdk.nashorn.internal.ir.FunctionNode;
import jdk.nashorn.internal.ir.LexicalContext;
import jdk.nashorn.internal.ir.Statement;
import jdk.nashorn.internal.ir.VarNode;
import jdk.nashorn.internal.ir.visitor.NodeVisitor;

/**
 * Analyzes a JavaScript function content in order to determine which variables are created inside.
 */
public class JavaScriptSourceFunctionAnalyzer extends NodeVisitor<LexicalContext> {



	/**
	 * The <code>AnalyzedFunction</code> class
	 */
	public static class AnalyzedFunction {

		private final String[] locals;

		public AnalyzedFunction(String[] locals) {
			this.locals = locals;
		}

		public String[] getLocals() {
			return locals;
		}

		/**
		 * Linear search through the locals array on every call.
		 */
		public boolean isLocal(String varName) {
			return Arrays.asList(locals).contains(varName);
		}

	}



	/**
	 * Names in first-seen order without duplicates; never cleared, so repeated generate calls on
	 * one instance accumulate.
	 */
	private final ArrayList<String> locals;

	public JavaScriptSourceFunctionAnalyzer() {
		super(new LexicalContext());
		locals = new ArrayList<String>();
	}

	/**
	 * Only the function body statements are visited; parameters are not added to the locals.
	 */
	public AnalyzedFunction generate(FunctionNode node) {
		List<Statement> statements = node.getBody().getStatements();
		for (Statement statement : statements) {
			statement.accept(this);
		}
		AnalyzedFunction af = new AnalyzedFunction(locals.toArray(new String[locals.size()]));	
		return af;
	}

	@Override
	public boolean enterVarNode(VarNode varNode) {

		// save local
		String localName = varNode.getName().getName();
		if (!locals.contains(localName)) {
			locals.add(localName);
		}
		// Returning true lets the visit continue into the variable's initializer.
		return true;
	}

	@Override
	public boolean enterFunctionNode(FunctionNode functionNode) {

		// A nested function's variables are its own, not locals of the analyzed function.
		return false;
	}

}
