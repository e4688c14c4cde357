/*
 * Builds CSS3 parsers and parses selector text through them; each call creates a new parser, so
 * calls share no parser state.
 */
package com.fenreren.giml.cssgenerator.util;

import java.io.IOException;
import java.io.StringReader;

import org.w3c.css.sac.InputSource;
import org.w3c.css.sac.SelectorList;
import org.w3c.dom.css.CSSRule;

import com.steadystate.css.parser.CSSOMParser;
import com.steadystate.css.parser.SACParserCSS3;

/**
 * Access to the CSS3 parser.
 */
public class CSSParserUtils {

	private CSSParserUtils() {
	}

	public static CSSOMParser getParser() {
		return new CSSOMParser(new SACParserCSS3());
	}

	/**
	 * @return the rule if it has that type, else null
	 */
	public static CSSRule getRule(CSSRule rule, short type) {
		return rule.getType() == type ? rule : null;
	}

	public static SelectorList getSelectors(String selectorText) throws IOException {
		// The text is parsed as a selector list, so "a, b > c" yields two selectors.
		return getParser().parseSelectors(new InputSource(new StringReader(selectorText)));
	}
}
