/*
 * Turns parsed CSS style sheets into Java source. parseFile parses files and collects the sheets;
 * generate then takes the first StyleDeclaration service and emits a style-sheet declaration. For
 * each rule of each collected sheet, it writes code that builds a style through every
 * StyleDescription and registers it once per selector. All generated code accumulates in the
 * declaration's shared writer, which generateStyleFile places into a StringTemplate and writes
 * under the package path. Sheets must be parsed, and names set, before generate is called.
 */
package com.fenreren.giml.cssgenerator;

import com.fenreren.giml.cssgenerator.selector.SelectorFactory;
import com.fenreren.giml.cssgenerator.util.CSSParserUtils;
import com.fenreren.giml.description.StyleDeclaration;
import com.fenreren.giml.description.StyleDescription;
import com.fenreren.giml.description.StyleDescriptionFactory;
import com.steadystate.css.parser.CSSOMParser;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ServiceLoader;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.stringtemplate.v4.ST;
import org.stringtemplate.v4.STGroup;
import org.stringtemplate.v4.STGroupFile;
import org.stringtemplate.v4.StringRenderer;
import org.w3c.css.sac.InputSource;
import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SelectorList;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleRule;
import org.w3c.dom.css.CSSStyleSheet;

public class CSSGenerator {

  /**
   * Used for the generated package, class and method when the matching setter is never called.
   */
  public static final String DEFAULT_GENERATED_PACKAGE_NAME = "com.fenreren.giml.css";
  public static final String DEFAULT_GENERATED_CLASS_NAME = "CSSStyle";
  public static final String DEFAULT_GENERATED_METHOD_NAME = "loadStyles";

  private static final Logger LOGGER = Logger.getLogger(CSSGenerator.class.getSimpleName());
  /**
   * Classpath resource of the template group file; TEMPLATE_GROUP names the template inside it.
   */
  private static final String TEMPLATE_PATH = "com/fenreren/giml/cssgenerator/template.stg";
  private static final String TEMPLATE_GROUP = "CSSGenerator";

  /**
   * Attribute names that the template must declare; generateStyleFile fills each one.
   */
  private static final String TEMPLATE_PACKAGE_VAR = "package";
  private static final String TEMPLATE_CLASS_VAR = "class";
  private static final String TEMPLATE_STYLE_VAR = "style";
  private static final String TEMPLATE_METHOD_VAR = "method";

  /**
   * Variable names used in the generated code; every rule's code refers to both, so they must
   * match the generated declarations.
   */
  private static final String STYLE_VAR_NAME = "style";
  private static final String STYLESHEET_VAR_NAME = "styleSheet";

  /**
   * Sheets in parse order, so rules are generated in the order of the files; equal sheets stay.
   */
  private final List<CSSStyleSheet> _styleSheets = new ArrayList<>();

  private String _generatedPackageName = DEFAULT_GENERATED_PACKAGE_NAME;
  private String _generatedClassName = DEFAULT_GENERATED_CLASS_NAME;
  private String _generatedMethodName = DEFAULT_GENERATED_METHOD_NAME;

  /**
   * Fetched once per generator; every description is consulted for every style rule.
   */
  private final List<StyleDescription> _styleDescriptions = StyleDescriptionFactory.getDescriptions();

  /**
   * Set by generate; the rule and file methods read it, so they must only run after generate has
   * loaded it.
   */
  private StyleDeclaration _styleDeclaration;

  public CSSStyleSheet parseFile(File cssfile) throws IOException {
    CSSOMParser parser = CSSParserUtils.getParser();

    // try-with-resources closes the reader even when parsing throws, and a sheet is stored only
    // when parsing returns.
    try (FileReader fr = new FileReader(cssfile)) {
      CSSStyleSheet sheet = parser.parseStyleSheet(new InputSource(fr), null, null);
      _styleSheets.add(sheet);
      return sheet;
    }
  }

  public void generate(final File outputDir) throws IllegalArgumentException, IOException {
    // An existing plain file is rejected; a missing directory is created, with its parents.
    if (outputDir.exists() && outputDir.isFile()) {
      throw new IllegalArgumentException(String.format("%s does not denote a directory path.",
            outputDir.getAbsolutePath()));
    }

    if (!outputDir.exists()) {
      outputDir.mkdirs();
    }

    // Loaded through this class's class loader, and only the first implementation is used; finding
    // none is a RuntimeException.
    final ServiceLoader<StyleDeclaration> styleDeclarationService =
                                ServiceLoader.load(StyleDeclaration.class, CSSGenerator.class.getClassLoader());
    final Iterator<StyleDeclaration> styleDeclarationIterator = styleDeclarationService.iterator();
    if (!styleDeclarationIterator.hasNext()) {
      throw new RuntimeException(String.format("Cannot find implementation of service %s",
                StyleDeclaration.class.getCanonicalName()));
    }
    _styleDeclaration = styleDeclarationIterator.next();
    // The style-sheet declaration is written before any rule, so the addRule calls emitted later
    // can refer to it.
    _styleDeclaration.generateStyleSheetDeclaration(STYLESHEET_VAR_NAME);

    for (CSSStyleSheet styleSheet : _styleSheets) {
      generateStyleSheetStyle(styleSheet);
    }

    generateStyleFile(outputDir);
  }

  /**
   * A read-only view, so later parseFile calls show up in it.
   */
  public List<CSSStyleSheet> getStyleSheets() {
    return Collections.unmodifiableList(_styleSheets);
  }

  public void setGeneratedPackageName(String name) {
    _generatedPackageName = name;
  }

  public void setGeneratedClassName(String name) {
    _generatedClassName = name;
  }

  public void setGeneratedMethodName(String name) {
    _generatedMethodName = name;
  }

  private void generateStyleSheetStyle(CSSStyleSheet styleSheet) throws IOException {
    CSSRuleList cssRules = styleSheet.getCssRules();
    for (int r = 0; r < cssRules.getLength(); ++r) {
      CSSRule rule = cssRules.item(r);
      generateCSSRuleStyle(rule);
    }
  }

  /**
   * Emits the code for one rule: a comment holding the rule's text, the style initialization, the
   * output of all descriptions, then one addRule per selector.
   */
  private void generateCSSRuleStyle(CSSRule rule) throws IOException {
    StringWriter writer = _styleDeclaration.getWriter();
    // Keeps declaration order; if a rule repeats a property, the key keeps its first position and
    // takes the last value.
    LinkedHashMap<String, String> rules = new LinkedHashMap<>();
    CSSStyleRule styleRule = (CSSStyleRule) CSSParserUtils.getRule(rule, CSSRule.STYLE_RULE);

    // When getRule yields no style rule, a warning is logged and nothing is written for it.
    if (styleRule == null) {
      LOGGER.log(Level.WARNING, String.format("Unsupported CSS rule. It will be ignored. (found %s)", rule.toString()));
      return;
    }

    CSSStyleDeclaration cssStyleDeclaration = styleRule.getStyle();
    for (int s = 0; s < cssStyleDeclaration.getLength(); ++s) {
      String ruleDeclaration = cssStyleDeclaration.item(s);
      rules.put(ruleDeclaration, cssStyleDeclaration.getPropertyValue(ruleDeclaration));
    }

    writer.append("/*\n\t ").append(rule.toString()).append("\n*/\n");
    // Each rule gets a fresh initialization of the same style variable before the descriptions add
    // to it.
    _styleDeclaration.generateStyleInitialization(STYLE_VAR_NAME);
    // Generate code for all style descriptions. (Some styles can return multiple style kinds. So we can't return after one generation).
    for (final StyleDescription styleDescription : _styleDescriptions) {
      styleDescription.generateStyle(STYLE_VAR_NAME, rules, writer);
    }
    SelectorList selectors = CSSParserUtils.getSelectors(styleRule.getSelectorText());
    for (int i = 0; i < selectors.getLength(); ++i) {
      Selector selector = selectors.item(i);
      // The factory may write helper code into the writer first, and returns the expression that
      // addRule receives.
      String selectorVar = SelectorFactory.create(selector, writer);
      writer.append(STYLESHEET_VAR_NAME).append(".addRule(");
      writer.append(selectorVar);
      writer.append(", ").append(STYLE_VAR_NAME).append(");\n");
    }
    // The blank line separates one rule's generated code from the next.
    writer.append("\n");
  }

  private void generateStyleFile(final File outputDir) throws IOException {
    final STGroup stGroup = new STGroupFile(TEMPLATE_PATH);
    // StringRenderer is registered for String attributes so the template can apply string formats
    // to them.
    stGroup.registerRenderer(String.class, new StringRenderer());
    final ST template = stGroup.getInstanceOf(TEMPLATE_GROUP);

    template.add(TEMPLATE_PACKAGE_VAR, _generatedPackageName);
    template.add(TEMPLATE_CLASS_VAR, _generatedClassName);
    template.add(TEMPLATE_METHOD_VAR, _generatedMethodName);
    // All the code generated for every sheet goes into the template as one string.
    template.add(TEMPLATE_STYLE_VAR, _styleDeclaration.getWriter().toString());

    // For example, package com.fenreren.giml.css and class CSSStyle give
    // outputDir/com/fenreren/giml/css/CSSStyle.java.
    final File generatedFile = new File(outputDir, getGeneratedFileRelativePath());
    // Creates the package directories below outputDir before the file is written.
    generatedFile.getParentFile().mkdirs();
    generatedFile.createNewFile();

    template.write(generatedFile, null);
  }

  private String getGeneratedFileRelativePath() {
    return new StringBuilder(_generatedPackageName.replace('.', '/')).append("/")
              .append(_generatedClassName).append(".java")
                      .toString();
  }
}
