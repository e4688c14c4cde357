/*
 * Holds a comment's text as a character array and passes itself to the generator's simple-comment
 * method for output.
 */
package com.fenreren.java.nodes;

import com.fenreren.java.JavaSourceGenerator;

public class SimpleComment extends Comment {
	
	public char[] commentValue;
	
	public SimpleComment(char[] commentValue) {
		this.commentValue=commentValue;
	}

	@Override
	public void generateUsing(JavaSourceGenerator gen) {
		gen.generateSimpleComment(this);
	}
}
