/*
 * Translates JavaScript into static methods of one Java class and writes that class out through a
 * StringTemplate group. Inlined snippets each become their own method. Statements from all JS
 * files are pooled, scanned for functions that each become a method, and then form the body of
 * initJS, which first initializes every registered global object. Helper methods for instance
 * calls recorded during those translations are added last. Package name, class name, snippets,
 * files and globals must be set before generate, which renders everything into one .java file
 * under the output directory.
 */
package com.fenreren.giml.jsgenerator;

import com.fenreren.giml.classpath.ClasspathModel;
import com.fenreren.giml.jsgenerator.global.GlobalObject;
import com.fenreren.giml.jsgenerator.global.GlobalObjectConsole;
import com.fenreren.giml.jsgenerator.global.GlobalObjectFunction;
import com.fenreren.giml.jsgenerator.nodes.GeneratedMethod;
import com.fenreren.giml.jsgenerator.nodes.InlinedCode;
import com.fenreren.java.JavaSourceToStringGenerator;
import com.fenreren.java.nodes.Expression;
import com.fenreren.java.nodes.MethodDeclaration;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import jdk.nashorn.internal.ir.FunctionNode;
import jdk.nashorn.internal.ir.IdentNode;
import jdk.nashorn.internal.ir.Statement;

import org.stringtemplate.v4.ST;
import org.stringtemplate.v4.STGroup;
import org.stringtemplate.v4.STGroupFile;
import org.stringtemplate.v4.StringRenderer;

/**
 * The <code>JavaScriptGenerator</code> class
 */
public class JavaScriptGenerator {

	/**
	 * Used until setGeneratedPackageName replaces it; it sets both the generated package and the
	 * folder path of the output file.
	 */
	public static final String DEFAULT_GENERATED_PACKAGE_NAME = "com.fenreren.giml.js";

	public static final String DEFAULT_GENERATED_CLASS_NAME = "GIMLJavaScriptCode";

	private static final Logger LOGGER = Logger.getLogger(JavaScriptGenerator.class.getSimpleName());

	/***********************************************/
	/** String template constants */

	private static final String TEMPLATE_PATH = "com/fenreren/giml/jsgenerator/template.stg";

	/** Template inside template.stg file. */
	private static final String TEMPLATE_GROUP = "JavaScriptGenerator";

	/**
	 * Attribute names set on the JavaScriptGenerator template; they have to match the names that
	 * template uses.
	 */
	private static final String TEMPLATE_PACKAGE_VAR = "package";
	private static final String TEMPLATE_CLASS_VAR = "class";
	private static final String TEMPLATE_METHOD_VAR = "method";

	/**
	 * Only consulted when building the helper methods for instance method calls.
	 */
	private final ClasspathModel classpathModel;

	/** The name of the generated package. */
	private String _generatedPackageName;
	private String _generatedClassName;

	/***********************************************/

	/** The list of code to inline as JavaScript functions. **/
	private final List<InlinedCode> _inlinedCodeFunctions;
	/** The set of JS files to parse **/
    private final List<File> _jsFiles;
    /** The generated methods. **/
	private final ArrayList<GeneratedMethod> generatedMethods;
	/**
	 * Global objects keyed by global name; addGlobalObject keeps the first object registered for a
	 * name. This map is never cleared, and neither is generatedMethods, so a second generate call
	 * still holds everything from the first.
	 */
	private final HashMap<String, GlobalObject> globalObjects;

	public JavaScriptGenerator(ClasspathModel classpathModel) {
		this.classpathModel = classpathModel;
		_generatedPackageName = DEFAULT_GENERATED_PACKAGE_NAME;
		_generatedClassName = DEFAULT_GENERATED_CLASS_NAME;

		_inlinedCodeFunctions = new ArrayList<InlinedCode>();
        _jsFiles = new ArrayList<File>();
		generatedMethods = new ArrayList<GeneratedMethod>();
		globalObjects = new HashMap<String, GlobalObject>();
		// Registered here, so the console global is always present and a later object with the
		// same name is ignored.
		addGlobalObject(new GlobalObjectConsole());

	}

	/**
	 * Hook run on a method's translated statements after the implicit return is added and before
	 * they are rendered to text.
	 */
	private interface MethodGenerator {
		/**
		 * Completes the generated Java statements of a method.
		 *
		 * @param statements
		 */
		void postGen(List<com.fenreren.java.nodes.Statement> statements);

	}
	/**
	 * Throws IllegalArgumentException only when outputDir exists as a plain file; a missing
	 * directory is created along with its parents.
	 */
	public void generate(final File outputDir) throws IllegalArgumentException, IOException {

		/*
		 * Checks the output folder.
		 */
		if(outputDir.exists() && outputDir.isFile()) {
			throw new IllegalArgumentException(String.format("%s does not denote a directory path.", outputDir.getAbsolutePath()));
		}
		if (!outputDir.exists()) {
			outputDir.mkdirs();
		}

        JavaScriptParser jsParser = new JavaScriptParser();
		// creates visitor that extracts the FunctionNodes AST nodes from the JS source => collect in functions field.
		final JavaScriptSourcePreGenerator jsSourcePreGenerator = new JavaScriptSourcePreGenerator();
		// creates visitor that transforms the JS source into MicroEJ source (using java.lang.Object as the object type hierarchy root).
		final JavaScriptSourceToMicroEJSourceGenerator jsSourceToJavaSourceGenerator = new JavaScriptSourceToMicroEJSourceGenerator(this, jsSourcePreGenerator);
		// creates visitor that transforms the MicroEJ source into Java source strings
		final JavaSourceToStringGenerator javaSourceToStringGenerator = new JavaSourceToStringGenerator();
		// The string generator is given the generated class as its current type before anything is
		// rendered.
		javaSourceToStringGenerator.setCurrentTypeReference(jsSourceToJavaSourceGenerator.getTypeReference(getGeneratedClassname()));
		// Statements from every JS file, concatenated in the order the files were added, which
		// becomes the order of the code in initJS.
		List<Statement> initCodeStatements = new ArrayList<Statement>();

		/*
		 * Generate Java code for each function code in the source code.
		 */
		for (InlinedCode inlinedCodeFunction : _inlinedCodeFunctions) {
			String jsCode = inlinedCodeFunction.getSource();
            List<Statement> statements;
            try {
                // A StringReader reads from memory, so an IOException here is treated as
                // impossible and rethrown as an AssertionError.
                statements = jsParser.parseInlinedCode(new StringReader(jsCode));
            } catch (IOException e) {
                // should not occurs
                throw new AssertionError(e);
            }
			// When the parser returns null, the snippet produces no method.
			if (statements != null) {
				// Each snippet becomes its own no-argument method, named by getFunctionName and
				// built without a hook.
				generatedMethods.add(generatedMethod(jsSourceToJavaSourceGenerator, javaSourceToStringGenerator, inlinedCodeFunction.getFunctionName(), statements));
			}
		}
        for (File jsFile : _jsFiles) {
            List<Statement> statements;
            // The reader is closed even if parsing fails; an IOException from a file propagates
            // out of generate.
            try (FileReader reader = new FileReader(jsFile)) {
                statements = jsParser.parseInlinedCode(reader);
            }
            if (statements != null) {
                initCodeStatements.addAll(statements);
            }
        }
		// collects the declared functions in the jsSourcePreGenerator functions field
		for (Statement initJSStatement : initCodeStatements) {
			// The pre-generator records each function node it reaches; the list is read below to
			// emit one method per function.
			initJSStatement.accept(jsSourcePreGenerator);
		}

		// The initJS hook puts the initialization of every global object ahead of the JS file
		// code.
		MethodGenerator initJSSpecificGen = new MethodGenerator() {

			@Override
			public void postGen(List<com.fenreren.java.nodes.Statement> statements) {
				Map<String, GlobalObject> globalObjects = getGlobalObjects();
				List<com.fenreren.java.nodes.Statement> initJavaStatements = new ArrayList<com.fenreren.java.nodes.Statement>();
				for (GlobalObject globalObject : globalObjects.values()) {
					initJavaStatements.add(globalObject.generateInitialization(jsSourceToJavaSourceGenerator));
				}
				// Inserting at index 0 puts the initializations before the first translated
				// statement, and keeps the implicit return, already appended, as the last
				// statement.
				statements.addAll(0,initJavaStatements);
			}
		};

		/*
		 * Generate Java methods for each JavaScript function declared in the
		 * source code.
		 */
		for (FunctionNode declaredFunction : jsSourcePreGenerator.getFunctions()) {
			// Each collected function is translated as a whole into a method declaration rather
			// than through generatedMethod.
			MethodDeclaration methodDecl = jsSourceToJavaSourceGenerator.generate(declaredFunction);
			String generatedJavaCode = javaSourceToStringGenerator.toString(methodDecl);
			generatedMethods.add(new GeneratedMethod(generatedJavaCode));
		}

		// the code used to initialize the global objects and run the JS files code
		GeneratedMethod initMethod = generatedMethod(jsSourceToJavaSourceGenerator, javaSourceToStringGenerator, "initJS", initJSSpecificGen, initCodeStatements );
		generatedMethods.add( initMethod );

		// add instance method call methods
		for (InstanceMethodCall imc : jsSourceToJavaSourceGenerator.getInstanceMethodCalls()) {
			// Runs last because the translator records instance method calls while translating the
			// code above; calls are only collected up to this point.
			MethodDeclaration methodDecl = jsSourceToJavaSourceGenerator.generateInstanceMethodCall(classpathModel, imc);
			String generatedJavaCode = javaSourceToStringGenerator.toString(methodDecl);
			generatedMethods.add(new GeneratedMethod(generatedJavaCode));
		}

		/*
		 * Generate the final ".java" file from the methods.
		 */
		generateJSFile(outputDir);

	}

	/**
	 * Creates a String representation of a static Java method from JavaScript statements.
	 */

	private GeneratedMethod generatedMethod(JavaScriptSourceToMicroEJSourceGenerator jsSourceToJavaSourceGenerator, JavaSourceToStringGenerator javaSourceToStringGenerator, String targetJavaMethodName, List<Statement> jSstatements) {
		// Same as the five-argument overload with no hook.
		return generatedMethod(jsSourceToJavaSourceGenerator, javaSourceToStringGenerator, targetJavaMethodName, null, jSstatements);
	}

	/**
	 * Translates each JS statement, drops null results, appends the implicit return, runs the
	 * hook, then renders each statement on its own line. For the name "initJS" the result is
	 * "public static Object initJS(){\n" plus those lines plus "}".
	 */
	private GeneratedMethod generatedMethod(JavaScriptSourceToMicroEJSourceGenerator jsSourceToJavaSourceGenerator, JavaSourceToStringGenerator javaSourceToStringGenerator, String targetJavaMethodName, MethodGenerator specificGen, List<Statement> jSstatements) {
		StringBuilder code = new StringBuilder();

		List<com.fenreren.java.nodes.Statement> javaStatements = new ArrayList<com.fenreren.java.nodes.Statement>();
		for (Statement jsStatement : jSstatements) {
			com.fenreren.java.nodes.Statement javaStatement = jsSourceToJavaSourceGenerator.generate(jsStatement);
			if (javaStatement != null) {
				javaStatements.add(javaStatement);
			}
		}
		jsSourceToJavaSourceGenerator.generateImplicitReturn(javaStatements);
		if (specificGen != null) {
			specificGen.postGen(javaStatements);
		}
		for (com.fenreren.java.nodes.Statement javaStatement : javaStatements) {
			String generatedJavaCode = javaSourceToStringGenerator.toString(javaStatement);
			code.append(generatedJavaCode);
			// Only Expression nodes get a ';' appended here; other statement kinds are written
			// exactly as the string generator renders them.
			if (javaStatement instanceof Expression) {
				code.append(';');
			}
			code.append("\n");
		}

		return new GeneratedMethod("public static Object " + targetJavaMethodName + "(){\n" + code.toString() + "}");
	}

	/**
	 * Takes effect at the next generate; it changes both the class's package and the folder the
	 * file is written to.
	 */
	public void setGeneratedPackageName( String name ) {
		_generatedPackageName = name;
	}

	public void setGeneratedClassName( String name ) {
		_generatedClassName = name;
	}

	/**
	 * Creates a file containing a skeleton class for embedding the methods.
	 *
	 * @param outputDir
	 * @throws IOException
	 */
	private void generateJSFile(File outputDir) throws IOException {

		// Loads the template group from TEMPLATE_PATH, where TEMPLATE_GROUP names the template
		// inside it.
		STGroup stGroup = new STGroupFile(TEMPLATE_PATH);
		stGroup.registerRenderer(String.class, new StringRenderer());
		ST st = stGroup.getInstanceOf(TEMPLATE_GROUP);

		st.add(TEMPLATE_PACKAGE_VAR, _generatedPackageName);
		st.add(TEMPLATE_CLASS_VAR, _generatedClassName);

		for (GeneratedMethod gm : generatedMethods) {
			// Methods appear in build order: inlined snippets, declared functions, initJS, then
			// the instance call helpers.
			st.addAggr("methods.{content}", gm.getCodeContent());
		}

		Map<String, GlobalObject> globalObjects = getGlobalObjects();
		// HashMap iteration order is unspecified, so global objects may be emitted in any order.
		for (GlobalObject go : globalObjects.values()) {
			st.addAggr("globalObjects.{name}", go.getGlobalName());
			if (go instanceof GlobalObjectFunction) {
				GlobalObjectFunction func = ((GlobalObjectFunction) go);
				// Function globals are also added as function classes; their argument list comes
				// from the parameter count.
				st.addAggr("functionClasses.{name, args}", go.getGlobalName(), toStringArgs(func.getNode().getParameters()));
			}
		}

		// Create the file
		File generatedFile = new File(outputDir, getGeneratedFileRelativePath());
		// Creates the package folders below outputDir before the file itself.
		generatedFile.getParentFile().mkdirs();
		generatedFile.createNewFile();

		st.write(generatedFile, null);
	}

	/**
	 * Only the parameter count is used, not the names. For example, three parameters give
	 * "objects[0],objects[1],objects[2]", and none gives an empty string.
	 */
	private String toStringArgs(List<IdentNode> parameters) {
		StringBuilder sb = new StringBuilder();
		int index = 0;
		for (IdentNode pNode : parameters) {
			if (index > 0) {
				sb.append(',');
			}
			sb.append("objects["+index+"]");
			index++;
		}
		return sb.toString();
	}

	private String getGeneratedFileRelativePath() {
		// With the defaults this is "com/fenreren/giml/js/GIMLJavaScriptCode.java".
		return _generatedPackageName.replace('.', '/') + "/" + _generatedClassName + ".java";
	}

	/**
	 * Appends the snippets in array order; each one becomes its own method at the next generate.
	 */
	public void addInlinedCode(InlinedCode[] inlinedCodes) {
		Collections.addAll(_inlinedCodeFunctions, inlinedCodes);
	}

    public void addJSFile(File jsFile) {
        _jsFiles.add(jsFile);
    }
    
    public void addGlobalObject(GlobalObject globalObject) {
		String globalName = globalObject.getGlobalName();
		// The map holds no null values, so a null result means the name is not registered yet and
		// the new object is stored.
		if (globalObjects.get(globalName) == null) {
			globalObjects.put(globalName, globalObject);
		}
	}

	/**
	 * Returns the live map, so changes made through it affect the next generate.
	 */
	public Map<String, GlobalObject> getGlobalObjects() {
		return globalObjects;
	}

	public String getGeneratedClassname() {
		// With the defaults this is "com.fenreren.giml.js.GIMLJavaScriptCode".
		return _generatedPackageName+'.'+_generatedClassName;
	}



}
