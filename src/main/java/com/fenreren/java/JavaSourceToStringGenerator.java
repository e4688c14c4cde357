/*
 * Turns a tree of Java source nodes into Java text: each node is handed this generator through
 * generateUsing or generateExpressionUsing, and the generate methods here append the node's text
 * to a shared buffer and recurse into children the same way. Three pieces of state run through
 * those calls: stream holds the output, tabs sets the indentation that crTab writes after each
 * line separator, and fullyParenthesis tells the next compound expression whether to wrap itself
 * in parentheses. Files come from generate(CompilationUnit, String), which renders the types
 * first, then the package and import header, and writes header then body under a path built from
 * the package segments. toString renders any single node, and currentTypeReference lets references
 * to the class being generated come out in short form.
 */
package com.fenreren.java;

import com.fenreren.java.nodes.AbstractMethodDeclaration;
import com.fenreren.java.nodes.AbstractVariableDeclaration;
import com.fenreren.java.nodes.AddressReference;
import com.fenreren.java.nodes.Block;
import com.fenreren.java.nodes.BreakStatement;
import com.fenreren.java.nodes.CaseEntry;
import com.fenreren.java.nodes.CatchClause;
import com.fenreren.java.nodes.ClassDeclaration;
import com.fenreren.java.nodes.Comment;
import com.fenreren.java.nodes.CompilationUnit;
import com.fenreren.java.nodes.ComposeFieldOrLocalDeclaration;
import com.fenreren.java.nodes.ConstructorDeclaration;
import com.fenreren.java.nodes.ContinueStatement;
import com.fenreren.java.nodes.DoStatement;
import com.fenreren.java.nodes.Expression;
import com.fenreren.java.nodes.FieldDeclaration;
import com.fenreren.java.nodes.ForStatement;
import com.fenreren.java.nodes.GotoStatement;
import com.fenreren.java.nodes.IfStatement;
import com.fenreren.java.nodes.Initializer;
import com.fenreren.java.nodes.InterfaceDeclaration;
import com.fenreren.java.nodes.JavaSourceNode;
import com.fenreren.java.nodes.JavadocComment;
import com.fenreren.java.nodes.LabelStatement;
import com.fenreren.java.nodes.LocalDeclaration;
import com.fenreren.java.nodes.MethodDeclaration;
import com.fenreren.java.nodes.Modifiers;
import com.fenreren.java.nodes.ReturnStatement;
import com.fenreren.java.nodes.SemiColonStatement;
import com.fenreren.java.nodes.SimpleComment;
import com.fenreren.java.nodes.Statement;
import com.fenreren.java.nodes.SwitchStatement;
import com.fenreren.java.nodes.SynchronizedStatement;
import com.fenreren.java.nodes.ThrowStatement;
import com.fenreren.java.nodes.TryStatement;
import com.fenreren.java.nodes.TypeDeclaration;
import com.fenreren.java.nodes.TypeReference;
import com.fenreren.java.nodes.WhileStatement;
import com.fenreren.java.nodes.expressions.Allocation;
import com.fenreren.java.nodes.expressions.ArrayAccess;
import com.fenreren.java.nodes.expressions.ArrayAllocation;
import com.fenreren.java.nodes.expressions.Assignment;
import com.fenreren.java.nodes.expressions.BinaryExpression;
import com.fenreren.java.nodes.expressions.BooleanLiteral;
import com.fenreren.java.nodes.expressions.ByteLiteral;
import com.fenreren.java.nodes.expressions.CastExpression;
import com.fenreren.java.nodes.expressions.CharLiteral;
import com.fenreren.java.nodes.expressions.ClassLiteral;
import com.fenreren.java.nodes.expressions.CompoundAssignment;
import com.fenreren.java.nodes.expressions.DoubleLiteral;
import com.fenreren.java.nodes.expressions.DoubleLiteralInDoubleClass;
import com.fenreren.java.nodes.expressions.ExplicitConstructorInvocation;
import com.fenreren.java.nodes.expressions.FieldAccess;
import com.fenreren.java.nodes.expressions.FloatLiteral;
import com.fenreren.java.nodes.expressions.FloatLiteralInFloatClass;
import com.fenreren.java.nodes.expressions.IncrementExpression;
import com.fenreren.java.nodes.expressions.IntegerLiteral;
import com.fenreren.java.nodes.expressions.LocalAccess;
import com.fenreren.java.nodes.expressions.LongLiteral;
import com.fenreren.java.nodes.expressions.MessageSend;
import com.fenreren.java.nodes.expressions.NullLiteral;
import com.fenreren.java.nodes.expressions.ObjectAllocation;
import com.fenreren.java.nodes.expressions.ShortLiteral;
import com.fenreren.java.nodes.expressions.StringLiteral;
import com.fenreren.java.nodes.expressions.TernaryExpression;
import com.fenreren.java.nodes.expressions.ThisExpression;
import com.fenreren.java.nodes.expressions.TypeReferenceExpression;
import com.fenreren.java.nodes.expressions.UnaryExpression;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * This generator is used to produce a source file
 * (.java) from a (JavaSource)CompilationUnit tree
 */

public class JavaSourceToStringGenerator extends JavaSourceGenerator {
    /**
     * Line ends come from the line.separator system property, so every line break written through
     * crTab uses the platform's separator, for example carriage return plus line feed on Windows.
     */
    public static final String StrEOL = System.getProperty("line.separator");
    public static final String DotJava = ".java";
    public static final String StrBoolean = "boolean";
    public static final String StrByte = "byte";
    public static final String StrChar = "char";
    public static final String StrClass = "class";
    public static final String StrInterface = "interface";
    public static final String StrDouble = "double";
    public static final String StrExtends = "extends";
    public static final String StrFloat = "float";
    public static final String StrImplements = "implements";
    public static final String StrInt = "int";
    public static final String StrJavadocStart = "/**";
    public static final String StrDocStart = "/*";
    public static final String StrDocEnd = "*/";
    public static final String StrLength = "length";
    public static final String StrLong = "long";
    public static final String StrPackage = "package";
    public static final String StrReturn = "return";
    public static final String StrShort = "short";
    public static final String StrVoid = "void";
    public static final String StrBreak = "break";
    public static final String StrContinue = "continue";
    public static final String StrImport = "import";
    public static final String StrIf = "if";
    public static final String StrElse = "else";
    public static final String StrNew = "new";
    public static final String StrFor = "for";
    public static final String StrWhile = "while";
    public static final String StrDo = "do";
    public static final String StrThis = "this";
    public static final String StrSuper = "super";
    public static final String StrCase = "case";
    public static final String StrSwitch = "switch";
    public static final String StrDefault = "default";
    public static final String StrTry = "try";
    public static final String StrFinally = "finally";
    public static final String StrCatch = "catch";
    public static final String StrThrow = "throw";
    public static final String StrThrows = "throws";
    public static final String StrStatic = "static";
    public static final String StrSynchronized = "synchronized";
    public static final String StrNan = "NaN";
    public static final String StrNegativeInfinity = "NEGATIVE_INFINITY";
    public static final String StrPositiveInfinity = "POSITIVE_INFINITY";
    public static final char Comma = ',';
    public static final char BackSlash = '\\';
    public static final char Dot = '.';
    public static final char DoubleQuote = '"';
    public static final char Quote = '\'';
    public static final char Equal = '=';
    public static final char LeftBrace = '{';
    public static final char LeftBracket = '[';
    public static final char LeftParenthesis = '(';
    public static final char RightBrace = '}';
    public static final char RightBracket = ']';
    public static final char RightParenthesis = ')';
    public static final char Semicolon = ';';
    public static final char Space = ' ';
    public static final char Div = '/';
    public static final char Star = '*';
    public static final char Tab = '\t';
    public static final char QuestionMark = '?';
    public static final char Colon = ':';
    public static final char Coma = ',';
    /**
     * Output buffer shared by every generate method; initialize and generateHeader replace it, and
     * toString, generate and generateHeader turn its contents into their result.
     */
    protected StringBuffer stream;
    /**
     * Current indentation depth; crTab writes this many tab characters after each line separator,
     * and the block-like generators raise it before their members and lower it before the closing
     * brace.
     */
    private int tabs;
    /**
     * Set only by the second constructor; the default constructor leaves it null.
     */
    private JavaSourceToStringPregenerator preGenerator;
    /**
     * When true, the next assignment, binary, unary, increment, cast or ternary expression wraps
     * itself in parentheses, and an array access wraps its receiver. Generators set it before
     * generating a child rather than restoring it afterwards, so its value at any point is
     * whatever the last setter left.
     */
    protected boolean fullyParenthesis = true;
    /**
     * hashtable to store the import entries in
     */
    private Hashtable importEntries;

    /**
     * Type of the class whose declaration is being generated; generateQualifiedName writes names
     * equal to it in short form. generateClassDeclaration sets it on entry and clears it on exit,
     * and setCurrentTypeReference lets callers set it directly.
     */
    private TypeReference currentTypeReference;

    public JavaSourceToStringGenerator() {
        super();
    }

    /**
     * Keeps the given pre-generator; no other state is set here, since stream and importEntries
     * are created by initialize.
     */
    public JavaSourceToStringGenerator(JavaSourceToStringPregenerator pregenerator) {
        super();
        preGenerator = pregenerator;
    }

    /**
     * Renders one node of any kind and returns its text. initialize starts a fresh buffer and
     * import table, so nothing from a previous result is carried over. An Expression goes through
     * generateExpressionUsing with fullyParenthesis cleared, so its outermost level gets no
     * parentheses: a binary a + b comes out as a + b rather than (a + b).
     */
    public String toString(JavaSourceNode javasourceNode) {

        initialize();

        if (javasourceNode instanceof Expression) {
            fullyParenthesis = false;
            ((Expression) javasourceNode).generateExpressionUsing(this);
        } else
            javasourceNode.generateUsing(this);

        return stream.toString();
    }

    private void initialize() {
        // Fresh import table and a buffer with 10000 characters of initial capacity; StringBuffer
        // grows past that as needed.
        importEntries = new Hashtable();
        stream = new StringBuffer(10000);
    }

    /**
     * Renders the types of the unit into the body text. Any Throwable from the traversal,
     * including the IllegalArgumentException and AssertionError thrown by the type reference
     * writers, is printed and turns into a null result. The bytes use the platform default charset
     * of String.getBytes().
     */
    public byte[] generate(CompilationUnit compilationUnit) {
        initialize();

        try {
            compilationUnit.generateUsing(this);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
        return stream.toString().getBytes();
    }

    /**
     * Builds the package and import lines in a new buffer without calling initialize, so it reads
     * the importEntries left by the previous generate call; it has to run after generate on the
     * same unit. A failure is printed and gives null.
     */
    public byte[] generateHeader(CompilationUnit compilationUnit) {
        stream = new StringBuffer(10000);
        try {
            generateFileHeader(compilationUnit);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
        return stream.toString().getBytes();
    }

    /**
     * Writes one compilation unit to disk: the body is generated first, and a null body stops here
     * with false, then the header, whose imports depend on that pass. The file receives the header
     * before the body. Missing parent directories are created first; an IOException while opening
     * or writing gives false.
     */
    public boolean generate(CompilationUnit compilationUnit, String directoryName) {
        {
            byte[] contents = generate(compilationUnit);
            if (contents == null) return false;
            byte[] header = generateHeader(compilationUnit);

            String filename = expectedGenerateFilename(compilationUnit, directoryName);

            // The filename always contains the separator added after directoryName, so getParent
            // does not return null here.
            createDirectoriesChain(new File(filename).getParent());

            FileOutputStream out = null;
            try {
                out = new FileOutputStream(filename);
                out.write(header);
                out.flush();
                out.write(contents);
                out.flush();
            } catch (IOException e) {
                return false;
            } finally {
                // If the FileOutputStream constructor failed, out is still null and close throws
                // NullPointerException, which the empty catch absorbs along with any failure from
                // close itself.
                try {
                    out.close();
                } catch (Throwable e) {
                }
            }
        }
        return true;
    }

    /**
     * callers should have called generate to check if the compilation unit is itself generatable
     */
    public String expectedGenerateFilename(CompilationUnit unit, String directoryName) {
        {
            // Builds directoryName, a separator, each package segment followed by a separator,
            // then the unit name and getFileExtension(). For directoryName out, package segments a
            // and b and name C on a system using slash, this gives out/a/b/C.java; an empty
            // package gives out/C.java.
            char[][] packageName = unit.packageName;
            StringBuffer sb = new StringBuffer(directoryName).
                    append(File.separatorChar);
            int i = -1;
            while (++i < packageName.length)
                sb.append(packageName[i]).append(File.separatorChar);
            sb.append(unit.name).append(
                    getFileExtension()
            );
            return sb.toString();
        }
    }

    /**
     * Subclasses can override this to change the extension used by expectedGenerateFilename.
     */
    protected String getFileExtension() {
        return DotJava;
    }

    /**
     * Writes the unit's comment, the package line when the package has segments, a line break,
     * then one import line per importEntries value. The import names are sorted and then written
     * from the end of the list, so they appear in descending order: java.util.Map before
     * java.util.List.
     */
    public void generateFileHeader(CompilationUnit node) {
        {
            // Package name
            generateComment(node);
            // The default package (an empty name) has no package line.
            if (node.packageName.length != 0) {
                stream.append(StrPackage).append(Space);

                generateFullyQualifiedName(node.packageName);
                stream.append(Semicolon);
                stream.append(StrEOL);
            }
            crTab();
            {
                ArrayList list = new ArrayList();
                for (Iterator iter = importEntries.values().iterator(); iter.hasNext();) {
                    StringBuffer sb = new StringBuffer();
                    // Each import is rendered as its dotted name into its own buffer so the
                    // strings can be sorted as text.
                    fullyQualifiedName(((TypeReference) iter.next()).fullyQualifiedName, sb);
                    list.add(sb.toString());
                }
                Collections.sort(list);
                int i = list.size();
                while (--i >= 0) {
                    stream.append(StrImport).append(Space);
                    stream.append(list.get(i));
                    stream.append(Semicolon);
                    crTab();
                }
            }
        }
    }

    /**
     * Writes each top-level type preceded by a line break; no other separator goes between types.
     */
    public void generateCompilationUnit(CompilationUnit node) {
        TypeDeclaration[] types = node.types;
        int typesLength = types.length;
        int i = -1;
        while (++i < typesLength) {
            crTab();
            types[i].generateUsing(this);
        }
    }

    /**
     * Writes a type name in the shortest form the current state allows; dot says a member name
     * follows, so a dot is appended after any name written. The last segment is the simple name
     * used for both the import lookup and the short form, so name needs at least one segment.
     */
    private void generateQualifiedName(char[][] name, boolean dot) {
        int lgth = name.length;
        char[] classname = name[lgth - 1];
        TypeReference existingType = (TypeReference) importEntries.get(classname);
        TypeReference newType = new TypeReference(name, 0);
        // When the name is the class now being generated, a static access on it (dot) comes out as
        // the bare member name; where a type name is needed, the simple name is written.
        boolean isCurrentType = currentTypeReference != null && currentTypeReference.equals(newType);
        if (isCurrentType) {
            if (!dot) stream.append(classname);
        } else {
            // An import under the same simple name decides the rest: the same type gives the
            // simple name, a different type falls back to the dotted name so the two do not clash.
            if (existingType != null) {
                if (newType.equals(existingType)) {
                    stream.append(classname);
                    if (dot) {
                        stream.append(Dot);
                    }
                } else {
                    generateFullyQualifiedName(name);
                    if (dot) {
                        stream.append(Dot);
                    }
                }
            } else {
                // no imported class of that simple name: use the fully qualified name
                generateFullyQualifiedName(name);
                if (dot) {
                    stream.append(Dot);
                }
            }
        }
    }

    private void generateFullyQualifiedName(char[][] name) {
        fullyQualifiedName(name, stream);
    }

    /**
     * Joins the segments with dots into sb: java, util and List give java.util.List. The first
     * segment is written unconditionally, so an empty array throws ArrayIndexOutOfBoundsException.
     */
    private void fullyQualifiedName(char[][] name, StringBuffer sb) {
        int lgth = name.length;
        sb.append(name[0]);
        {
            int i = 0;
            while (++i < lgth)
                sb.append(Dot).append(name[i]);
        }
    }

    /**
     * Java-source-specific method generation
     */
    public void generateMethodDeclaration(MethodDeclaration node) {
        // Order is comment, modifiers (which end in a space when any are written), return type, a
        // space, then the shared signature-and-body writer.
        generateComment(node);
        // modifiers
        node.modifiers.generateUsing(this);
        // return value
        node.returnType.generateUsing(this);
        stream.append(Space);
        generateAbstractMethodDeclaration(node);
    }

    /**
     * Constructors go through the same writer but have no return type, so the name follows the
     * modifiers directly.
     */
    public void generateConstructorDeclaration(ConstructorDeclaration node) {
        generateComment(node);
        node.modifiers.generateUsing(this);
        generateAbstractMethodDeclaration(node);
    }

    /**
     * Writes the name, the parameter list, an optional throws clause and either a braced body or a
     * semicolon. Each parameter is its optional modifiers, its type with dimensions and its name,
     * separated by comma and space: parameters int a and long[] b give m(int a, long[] b) followed
     * by a space.
     */
    public void generateAbstractMethodDeclaration(AbstractMethodDeclaration node) {
        stream.append(node.name).append(LeftParenthesis);
        LocalDeclaration[] parameters = node.parameters;
        int parametersLength = parameters.length;
        int i = -1;
        while (++i < parametersLength) {
            LocalDeclaration param = parameters[i];
            // Parameter modifiers may be absent here, unlike fields and methods, whose modifiers
            // are used without a check.
            if ( param.modifiers!=null )
                param.modifiers.generateUsing(this);
            param.type.generateUsing(this);
            stream.append(Space).append(param.name);

            if (i < parametersLength - 1) stream.append(Comma).append(Space);
        }
        stream.append(RightParenthesis).append(Space);

        TypeReference[] exceptions = node.exceptions;
        // A null array means no throws clause; a non-null array must hold at least one type, since
        // the first is written before the loop.
        if (exceptions != null) {
            stream.append(StrThrows).append(Space);
            exceptions[0].generateUsing(this);
            int exceptLength = exceptions.length;
            for (int j = 1; j < exceptLength; j++) {
                stream.append(Comma).append(Space);
                exceptions[j].generateUsing(this);
            }
        }
        // Methods with the abstract bit end with a semicolon; any other method gets a body whose
        // statements each start on a new line one tab deeper, with the closing brace back at the
        // method's depth.
        if (!node.modifiers.isAbstract()) {
            stream.append(LeftBrace);
            ++tabs;
            {
                Statement[] statements = node.statements;
                int statementsLength = statements.length;
                i = -1;
                while (++i < statementsLength) {
                    crTab();
                    statements[i].generateUsing(this);
                }
            }
            --tabs;
            crTab();
            stream.append(RightBrace);
        } else {
            stream.append(Semicolon);
        }
    }

    /*
      Helper function to create
          directories leading to the generated filename.
    */
    private static void createDirectoriesChain(String dirName) {
        // Creates dirName and any missing ancestors: the recursion climbs to the first existing
        // directory, then mkdir runs on the way back down, parent before child. The result of
        // mkdir is ignored; a directory that could not be made shows up as the IOException when
        // generate opens the file.
        File target;
        if ((target = new File(dirName)).exists()) return;
        String parentDirName = target.getParent();
        if (parentDirName != null) createDirectoriesChain(parentDirName);
        target.mkdir();
    }

    /**
     * Starts a new output line at the current depth: the line separator followed by tabs tab
     * characters; with tabs at zero or below no tab is written.
     */
    public void crTab() {
        stream.append(StrEOL);
        int i = tabs;
        while (--i >= 0) stream.append(Tab);
    }

    /**
     * A null array writes nothing; each comment generates itself through this generator with no
     * separator between them.
     */
    private void generateComments(Comment[] comments) {
        if (comments == null) return;
        int l = comments.length;
        int i = -1;
        while (++i < l) comments[i].generateUsing(this);
    }

    /**
     * Writes the interface list after a leading space and the label, which is implements for
     * classes and extends for interfaces; an empty list writes nothing. Interfaces I, J and K give
     * implements I, J, K.
     */
    private void addImplementors(TypeDeclaration node, String label) {
        TypeReference[] superInterfaces = node.interfaces;
        int interfaceCount = superInterfaces.length;
        if (interfaceCount > 0) {
            stream.append(Space).append(label).append(Space);
            int interfaceLength = superInterfaces.length;
            int i = -1;
            while (++i < interfaceLength) {
                if (i > 0) stream.append(Comma).append(Space);
                superInterfaces[i].generateUsing(this);
            }
        }
    }

    /**
     * Fields and initializers each go on a new line at the current depth; a non-empty group ends
     * with one more line break, which leaves a blank line before the next group. An empty group
     * writes nothing at all.
     */
    private void addFieldDeclaration(TypeDeclaration node) {
        Statement[] statements = node.fieldsOrInitializers;
        if (statements.length > 0) {
            int statementsLength = statements.length;
            for (int i = 0; i < statementsLength; i++) {
                crTab();
                statements[i].generateUsing(this);
            }
            crTab();
        }
    }

    /**
     * Same layout as addFieldDeclaration, applied to the class's constructors.
     */
    private void addConstructors(ClassDeclaration node) {
        ConstructorDeclaration[] constructors = node.constructors;
        if (constructors.length > 0) {
            int constructorsLength = constructors.length;
            int i = -1;
            while (++i < constructorsLength) {
                crTab();
                constructors[i].generateUsing(this);
            }
            crTab();
        }
    }

    /**
     * Same layout again for methods; used for classes, interfaces and anonymous class bodies.
     */
    private void addMethods(TypeDeclaration node) {
        MethodDeclaration[] methods = node.methods;
        if (methods.length > 0) {
            int methodsLength = methods.length;
            int i = -1;
            while (++i < methodsLength) {
                crTab();
                methods[i].generateUsing(this);
            }
            crTab();
        }
    }

    /**
     * Writes comments, modifiers, the class keyword and simple name, optional extends and
     * implements, then members in the order fields and initializers, constructors, methods.
     * currentTypeReference is set for the duration so references to this class come out short, and
     * is cleared afterwards.
     */
    public void generateClassDeclaration(ClassDeclaration node) {
        currentTypeReference = new TypeReference(node.fullyQualifiedName, 0);
        generateComments(node.comments);
        node.modifiers.generateUsing(this);
        stream.append(StrClass).append(Space).append(node.simpleName());
        if (node.superType != null) {
            stream.append(Space).append(StrExtends).append(Space);
            node.superType.generateUsing(this);
        }
        this.addImplementors(node, StrImplements);
        stream.append(LeftBrace);
        // The first line break comes before tabs is raised, so the line right after the opening
        // brace holds only the outer indentation.
        crTab();
        ++tabs;
        addFieldDeclaration(node);
        addConstructors(node);
        addMethods(node);
        --tabs;
        crTab();
        stream.append(RightBrace);
        currentTypeReference = null;
    }

    /**
     * Same layout as a class without constructors or a superclass; the interface list is
     * introduced by extends. currentTypeReference is not touched, so names are shortened only if a
     * caller set it.
     */
    public void generateInterfaceDeclaration(InterfaceDeclaration node) {
        generateComments(node.comments);
        node.modifiers.generateUsing(this);
        stream.append(StrInterface).append(Space).append(node.simpleName());
        this.addImplementors(node, StrExtends);
        stream.append(LeftBrace);
        crTab();
        ++tabs;
        addFieldDeclaration(node);
        addMethods(node);
        --tabs;
        crTab();
        stream.append(RightBrace);
    }

    /**
     * Writes an expression as a statement: the flag is cleared so the outermost level is not
     * wrapped, then the semicolon, then any attached comment after it. An assignment comes out as
     * x = 1; rather than (x = 1);.
     */
    public void generateExpression(Expression node) {
        fullyParenthesis = false;
        node.generateExpressionUsing(this);
        stream.append(Semicolon);
        generateComment(node);
    }

    /**
     * Writes receiver.name, or for a receiverless access the declaring type through
     * generateQualifiedName with a trailing dot, both dropped when the declaring type is the class
     * being generated. The flag is raised first so a compound receiver is wrapped: an assignment
     * receiver comes out as (a = b).f.
     */
    public void generateFieldAccess(FieldAccess node) {
        fullyParenthesis = true;
        if ( node.receiver!=null ){
            node.receiver.generateExpressionUsing(this);
            stream.append(Dot);
        }else {
            generateQualifiedName(node.declarationFullyQualifiedName, true);
        }
        // An array length access always writes length rather than the node's name.
        if (node.isArrayLength())
            stream.append(StrLength);
        else
            stream.append(node.name);
        generateComment(node);
    }

    /**
     * A field's comment goes before it, while generateLocalDeclaration writes a local's comment
     * after the semicolon.
     */
    public void generateFieldDeclaration(FieldDeclaration node) {
        generateComment(node);
        generateAbstractVariableDeclaration(node);
    }

    /**
     * Shared by fields and locals: modifiers, type with its dimensions, a space, the declarator,
     * and a semicolon. generateComposeFieldOrLocalDeclaration relies on that semicolon being the
     * last character written here.
     */
    public void generateAbstractVariableDeclaration(AbstractVariableDeclaration node) {
        node.modifiers.generateUsing(this);
        node.type.generateUsing(this);
        stream.append(Space);
        generatePartOfVariableDeclaration(node);
        stream.append(Semicolon);
    }

    /**
     * Writes the name and, if there is an initializer, space, equals, space and the initializer
     * with the flag off, as in a = 1. Also used for the second and later declarators of a compound
     * declaration.
     */
    private void generatePartOfVariableDeclaration(AbstractVariableDeclaration node) {
        stream.append(node.name);
        if (node.initExp != null) {
            stream.append(Space).append(Equal).append(Space);
            fullyParenthesis = false;
            node.initExp.generateExpressionUsing(this);
        }
    }

    /**
     * A local read is written as the name of the declaration it points to.
     */
    public void generateLocalAccess(LocalAccess node) {
        stream.append(node.declaration.name);
        generateComment(node);
    }

    public void generateLocalDeclaration(LocalDeclaration node) {
        generateAbstractVariableDeclaration(node);
        generateComment(node);
    }

    /**
     * The one-argument form always writes dimensions and then the node's comment.
     */
    public void generateTypeReference(TypeReference node) {
        generateTypeReference(node, true);
        generateComment(node);
    }

    /**
     * Writes the node's attached comment if it has one; most generators call this after their own
     * text, so the comment follows the construct it belongs to.
     */
    public void generateComment(JavaSourceNode node) {
        if ( node.comment!=null )
            node.comment.generateUsing(this);
    }

    /**
     * Base types and arrays of base types are written by keyword; any other type goes through
     * generateQualifiedName, so it may come out short or fully qualified. Dimensions are written
     * only when generateDim is set: for long with two dimensions the loop asks getDimQualifier for
     * indexes 1 then 0 and writes long[][].
     */
    public void generateTypeReference(TypeReference node, boolean generateDim) {
        if (node.isBasetypeOrArrayOfBasetype()) {
            String typeStr;
            // The base type ids and void map to their keywords. Any other id on a base type throws
            // IllegalArgumentException.
            switch (node.id) {
                case TypeReference.T_BOOLEAN:
                    typeStr = StrBoolean;
                    break;
                case TypeReference.T_BYTE:
                    typeStr = StrByte;
                    break;
                case TypeReference.T_CHAR:
                    typeStr = StrChar;
                    break;
                case TypeReference.T_SHORT:
                    typeStr = StrShort;
                    break;
                case TypeReference.T_INT:
                    typeStr = StrInt;
                    break;
                case TypeReference.T_LONG:
                    typeStr = StrLong;
                    break;
                case TypeReference.T_FLOAT:
                    typeStr = StrFloat;
                    break;
                case TypeReference.T_DOUBLE:
                    typeStr = StrDouble;
                    break;
                case TypeReference.T_VOID:
                    typeStr = StrVoid;
                    break;
                default:
                    throw new IllegalArgumentException();
            }
            stream.append(typeStr);
        } else generateQualifiedName(node.fullyQualifiedName, false);
        if (generateDim) {
            int dims = node.dimensions;
            while (--dims >= 0) {
                stream.append(LeftBracket).append(getDimQualifier(node.getDimQualifier(dims))).append(RightBracket);
            }
        }
    }

    /**
     * Only DimNoQualifier is accepted, giving empty brackets; any other value throws
     * AssertionError, which generate reports as a failed generation.
     */
    public String getDimQualifier(int dimQualifier) {
        if (dimQualifier == TypeReference.DimNoQualifier) return "";
        else throw new AssertionError();
    }

    /**
     * Member form: the super bit is never written through this overload.
     */
    public void generateModifiers(Modifiers node) {
        generateModifiers(node, false);
    }

    /**
     * Writes each set bit in a fixed order, single spaces between them and one trailing space when
     * any were written, so callers can append the type or name directly. Bits public, static and
     * final give public static final followed by a space; no bits give nothing. The deprecated bit
     * comes out as an inline doc comment before the keywords, and the super bit only when isClass
     * is true.
     */
    public void generateModifiers(Modifiers node, boolean isClass) {
        int modifiers = node.bits;
        boolean hasModifiers = false;
        // deprecated
        if ((modifiers & Modifiers.AccDeprecated) != 0) {
            if (hasModifiers) stream.append(' ');
            hasModifiers = true;
            stream.append("/**@deprecated*/");
        }
        if ((modifiers & Modifiers.AccPublic) != 0) {
            if (hasModifiers) stream.append(' ');
            hasModifiers = true;
            stream.append("public");
        }
        if ((modifiers & Modifiers.AccPrivate) != 0) {
            if (hasModifiers) stream.append(' ');
            hasModifiers = true;
            stream.append("private");
        }
        if ((modifiers & Modifiers.AccProtected) != 0) {
            if (hasModifiers) stream.append(' ');
            hasModifiers = true;
            stream.append("protected");
        }
        if ((modifiers & Modifiers.AccStatic) != 0) {
            if (hasModifiers) stream.append(' ');
            hasModifiers = true;
            stream.append(StrStatic);
        }
        if ((modifiers & Modifiers.AccFinal) != 0) {
            if (hasModifiers) stream.append(' ');
            hasModifiers = true;
            stream.append("final");
        }
        if ((modifiers & Modifiers.AccSuper) != 0) {
            if (isClass) {
                if (hasModifiers) stream.append(' ');
                hasModifiers = true;
                stream.append(StrSuper);
            }
        }

        if ((modifiers & Modifiers.AccSynchronized) != 0) {
            if (hasModifiers) stream.append(' ');
            hasModifiers = true;
            stream.append(StrSynchronized);
        }
        if ((modifiers & Modifiers.AccVolatile) != 0) {
            if (hasModifiers) stream.append(' ');
            hasModifiers = true;
            stream.append("volatile");
        }
        if ((modifiers & Modifiers.AccTransient) != 0) {
            if (hasModifiers) stream.append(' ');
            hasModifiers = true;
            stream.append("transient");
        }
        if ((modifiers & Modifiers.AccNative) != 0) {
            if (hasModifiers) stream.append(' ');
            hasModifiers = true;
            stream.append("native");
        }
        if ((modifiers & Modifiers.AccInterface) != 0) {
            if (hasModifiers) stream.append(' ');
            hasModifiers = true;
            stream.append(StrInterface);
        }
        if ((modifiers & Modifiers.AccAbstract) != 0) {
            if (hasModifiers) stream.append(' ');
            hasModifiers = true;
            stream.append("abstract");
        }
        if ((modifiers & Modifiers.AccStrictfp) != 0) {
            if (hasModifiers) stream.append(' ');
            hasModifiers = true;
            stream.append("strictfp");
        }

        if ((modifiers & Modifiers.AccUpper) != 0) {
            if (hasModifiers) stream.append(' ');
            hasModifiers = true;
            stream.append("upper");
        }

        if (hasModifiers) stream.append(Space);
        generateComment(node);
    }

    /**
     * Writes the target, the name and the parenthesized arguments. A receiver is written with the
     * flag on and followed by a dot; without one, a non-empty declaring type name goes through
     * generateQualifiedName, which drops it for the class being generated; with neither, the bare
     * name is written. Arguments are separated by comma and space and each starts with the flag
     * off: f(a + b, c).
     */
    public void generateMessageSend(MessageSend node) {
        if ( node.receiver!=null ){
            fullyParenthesis = true;
            node.receiver.generateExpressionUsing(this);
            stream.append(Dot);
        } else if ( node.declarationTypeName!=null && node.declarationTypeName.length!=0) {
            generateQualifiedName(node.declarationTypeName, true);
        }

        stream.append(node.name).append(LeftParenthesis);
        Expression[] args = node.arguments;
        int length = args.length;
        int max = length;
        int i = -1;
        while (++i < length) {
            fullyParenthesis = false;
            args[i].generateExpressionUsing(this);
            if (i < max - 1) stream.append(Comma).append(Space);
        }
        stream.append(RightParenthesis);
        generateComment(node);
    }

    /**
     * A null result writes a bare return;, otherwise the value follows after a space with the flag
     * off.
     */
    public void generateReturnStatement(ReturnStatement node) {
        stream.append(StrReturn);
        if (node.result != null) {
            stream.append(Space);
            fullyParenthesis = false;
            node.result.generateExpressionUsing(this);
        }
        stream.append(Semicolon);
        generateComment(node);
    }

    /**
     * Each character goes through generateCharacter, so quotes, backslashes and control characters
     * are escaped: a value holding a, a double quote and b comes out as "a\"b".
     */
    public void generateStringLiteral(StringLiteral node) {
        stream.append(DoubleQuote);
        char[] str = node.value;
        int length = str.length;
        int i = -1;
        while (++i < length) generateCharacter(str[i]);
        stream.append(DoubleQuote);
        generateComment(node);
    }

    /**
     * Writes the opening marker, then each line on its own line at the current depth prefixed by
     * space, star, space, with characters escaped as in string literals, then the closing marker
     * on its own line and a final line break so the declaration starts on a fresh line. Two lines
     * one and two take four output lines.
     */
    public void generateJavadocComment(JavadocComment node) {
        stream.append(StrJavadocStart);
        char[][] lines = node.lines;
        int max = lines.length;
        int j = -1;
        while (++j < max) {
            char[] line = lines[j];
            crTab();
            stream.append(Space).append(Star).append(Space);
            int i = -1;
            int length = line.length;
            while (++i < length)
                generateCharacter(line[i]);
        }
        crTab();
        stream.append(Space).append(StrDocEnd);
        crTab();
    }

    /**
     * Wraps itself when the flag is on at entry; the left side is written with the flag as it
     * stood and the right side with it off. As the receiver of a field access, x = y comes out as
     * (x = y).
     */
    public void generateAssignment(Assignment node) {
        boolean wasFullyParenthesis = fullyParenthesis;
        if (wasFullyParenthesis) stream.append(LeftParenthesis);
        node.left.generateExpressionUsing(this);
        stream.append(Space).append(Equal).append(Space);
        fullyParenthesis = false;
        node.right.generateExpressionUsing(this);
        if (wasFullyParenthesis) stream.append(RightParenthesis);
        generateComment(node);
    }

    /**
     * Writes break, then the shared tail with the optional label, semicolon and comment.
     */
    public void generateBreakStatement(BreakStatement node) {
        stream.append(StrBreak);
        generateGotoStatement(node);
    }

    /**
     * Tail shared by break and continue: a space and the label if there is one, then the
     * semicolon, giving break outer; or break;.
     */
    public void generateGotoStatement(GotoStatement node) {
        if (node.label != null) {
            stream.append(Space);
            stream.append(node.label);
        }
        stream.append(Semicolon);
        generateComment(node);
    }

    /**
     * The type is written with its dimensions, so an int array type gives int[].class.
     */
    public void generateClassLiteral(ClassLiteral classLiteral) {
        generateTypeReference(classLiteral.type);
        stream.append(Dot).append(StrClass);
        generateComment(classLiteral);
    }

    /**
     * The condition is written with the flag off, since the parentheses of if already enclose it.
     * A Block body stays on the same line; any other body goes on its own line one tab deeper and
     * is followed by a line break at the outer depth, so a following else starts on a new line.
     * generateBlock ends with a line break too, which does the same after a braced body.
     */
    public void generateIfStatement(IfStatement ifStatement) {
        stream.append(StrIf).append(LeftParenthesis);
        fullyParenthesis = false;
        ifStatement.condition.generateExpressionUsing(this);
        stream.append(RightParenthesis).append(Space);
        generateComment(ifStatement);
        Statement body = ifStatement.ifTrue;
        {
            if (body != null) {
                boolean indent = !(body instanceof Block);
                if (indent) {
                    ++tabs;
                    crTab();
                }
                body.generateUsing(this);
                if (indent) {
                    --tabs;
                    crTab();
                }
            }
        }
        // The else branch follows the same rule; else is written right after the line break the
        // true branch ended with.
        body = ifStatement.ifFalse;
        {
            if (body != null) {
                stream.append(StrElse).append(Space);
                boolean indent = !(body instanceof Block);
                if (indent) {
                    ++tabs;
                    crTab();
                }
                body.generateUsing(this);
                if (indent) {
                    --tabs;
                    crTab();
                }
            }
        }
    }

    /**
     * Java has no byte literal suffix, so the value is written as a cast: 5 gives (byte)5.
     */
    public void generateByteLiteral(ByteLiteral literal) {
        stream.append(LeftParenthesis);
        stream.append(StrByte);
        stream.append(RightParenthesis);
        stream.append(literal.value);
        generateComment(literal);
    }

    /**
     * Uses the same escaping as string literals, so a single quote character gives a
     * backslash-escaped quote between quotes.
     */
    public void generateCharLiteral(CharLiteral literal) {
        stream.append(Quote);
        generateCharacter(literal.value);
        stream.append(Quote);
        generateComment(literal);
    }

    /**
     * Escapes one character for a Java literal: the eight listed characters get their backslash
     * escape, characters 0x20 through 0x7F pass through, and anything else becomes a four-digit
     * lowercase hexadecimal unicode escape.
     */
    private void generateCharacter(char c) {

        switch (c) {
            case 0x8: // backspace
                stream.append("\\b"); //$NON-NLS-1$
                break;
            case 0x9: // Tab
                stream.append("\\t"); //$NON-NLS-1$
                break;
            case 0xA: // LF
                stream.append("\\n"); //$NON-NLS-1$
                break;
            case 0xC: // FF
                stream.append("\\f"); //$NON-NLS-1$
                break;
            case 0xD: // CR
                stream.append("\\r"); //$NON-NLS-1$
                break;
            case 0x22: // "
                stream.append("\\\""); //$NON-NLS-1$
                break;
            case 0x27: // '
                stream.append("\\\'"); //$NON-NLS-1$
                break;
            case 0x5C: // \
                stream.append("\\\\"); //$NON-NLS-1$
                break;
            default:
                int ch = c & 0xFFFF;
                // characters 0x20 to 0x7F are written as is
                if (ch >= 0x20 && ch <= 0x7F)
                    stream.append(c);
                else { // any other character is written as a \\u escape
                    stream.append("\\u"); //$NON-NLS-1$
                    // Zeros pad the hex digits to four: character 0xE9 fails the first test and
                    // passes the other two, giving backslash, u, then 00e9; character 0 gets three
                    // zeros before its single digit 0.
                    if (ch < 0x10)
                        stream.append("0"); //$NON-NLS-1$
                    if (ch < 0x100)
                        stream.append("0"); //$NON-NLS-1$
                    if (ch < 0x1000)
                        stream.append("0"); //$NON-NLS-1$
                    stream.append(Integer.toHexString(ch));
                }
        }

    }

    /**
     * Infinities and NaN have no literal form and are written as the Double constants, without the
     * node's comment. Double.equals is used because it treats NaN as equal to NaN, which == does
     * not. Other values use Double's string form plus d: 1.5 gives 1.5d and 1e20 gives 1.0E20d.
     */
    public void generateDoubleLiteral(DoubleLiteral literal) {
        double d = literal.value;
        Double doublev = new Double(d);
        if (doublev.equals(new Double(Double.NEGATIVE_INFINITY)))
            stream.append("Double.NEGATIVE_INFINITY");
        else if (doublev.equals(new Double(Double.POSITIVE_INFINITY)))
            stream.append("Double.POSITIVE_INFINITY");
        else if (doublev.equals(new Double(Double.NaN)))
            stream.append("Double.NaN");
        else {
            stream.append(d).append('d');
            generateComment(literal);
        }
    }

    /**
     * Same scheme for float: special values become Float constants, others get an f suffix, so 2.5
     * gives 2.5f.
     */
    public void generateFloatLiteral(FloatLiteral literal) {
        float f = literal.value;
        Float floatv = new Float(f);
        if (floatv.equals(new Float(Float.NEGATIVE_INFINITY)))
            stream.append("Float.NEGATIVE_INFINITY");
        else if (floatv.equals(new Float(Float.POSITIVE_INFINITY)))
            stream.append("Float.POSITIVE_INFINITY");
        else if (floatv.equals(new Float(Float.NaN)))
            stream.append("Float.NaN");
        else {
            stream.append(f).append('f');
            generateComment(literal);
        }
    }

    public void generateIntegerLiteral(IntegerLiteral literal) {
        stream.append(literal.value);
        generateComment(literal);
    }

    /**
     * The suffix is a lowercase l: 10 gives 10l.
     */
    public void generateLongLiteral(LongLiteral literal) {
        stream.append(literal.value).append('l');
        generateComment(literal);
    }

    /**
     * Same cast form as bytes: 7 gives (short)7.
     */
    public void generateShortLiteral(ShortLiteral literal) {
        stream.append(LeftParenthesis);
        stream.append(StrShort);
        stream.append(RightParenthesis);
        stream.append(literal.value);
        generateComment(literal);
    }

    /**
     * Wraps itself when the flag was on at entry and sets it for both operands, so any compound
     * operand is wrapped: a tree for a + b * c at statement level comes out as a + (b * c).
     * Operators are rendered by Expression.operatorToString with a space on each side.
     */
    public void generateBinaryExpression(BinaryExpression node) {
        boolean wasFullyParenthesis = fullyParenthesis;
        fullyParenthesis = true;
        if (wasFullyParenthesis) stream.append(LeftParenthesis);
        node.left.generateExpressionUsing(this);
        stream.append(Space);
        Expression.operatorToString(node.operator, stream);
        stream.append(Space);
        // Set again because generating the left operand may have cleared it.
        fullyParenthesis = true;
        node.right.generateExpressionUsing(this);
        if (wasFullyParenthesis) stream.append(RightParenthesis);
        generateComment(node);
    }

    /**
     * The operand is written with the flag on, so a compound operand is wrapped: negating a + b
     * gives -(a + b), and a negation of a negation gives -(-x) rather than --x, which would read
     * as a decrement.
     */
    public void generateUnaryExpression(UnaryExpression node) {
        boolean wasFullyParenthesis = fullyParenthesis;
        fullyParenthesis = true;
        if (wasFullyParenthesis) stream.append(LeftParenthesis);
        Expression.operatorToString(node.operator, stream);
        node.operand.generateExpressionUsing(this);
        if (wasFullyParenthesis) stream.append(RightParenthesis);
        generateComment(node);
    }

    /**
     * The operand is written with the flag on, and the whole expression is wrapped when the flag
     * was on at entry: i++ as an operand of a binary expression comes out as (i++).
     */
    public void generateIncrementExpression(IncrementExpression node) {
        boolean wasFullyParenthesis = fullyParenthesis;
        fullyParenthesis = true;
        if (wasFullyParenthesis) stream.append(LeftParenthesis);

        // mode set: prefix operator, otherwise postfix
        if (node.mode) Expression.operatorToString(node.operator, stream);
        node.operand.generateExpressionUsing(this);
        if (!node.mode) Expression.operatorToString(node.operator, stream);

        if (wasFullyParenthesis) stream.append(RightParenthesis);
        generateComment(node);
    }

    /**
     * Writes the allocation keyword, the type, the arguments each with the flag off, and an
     * anonymous class body when innerClass is set. With arguments x and y the result is new A( x,
     * y); with none it is new A().
     */
    public void generateObjectAllocation(ObjectAllocation node) {
        stream.append(getAllocationKeyword(node)).append(Space);
        node.type.generateUsing(this);
        stream.append(LeftParenthesis);

        // The first argument follows a space, e.g. "new A( x, y)", with or without an anonymous
        // class body after the parentheses.
        {
            int length = node.parameters.length;
            if (length > 0) {
                fullyParenthesis = false;
                stream.append(Space);
                node.parameters[0].generateExpressionUsing(this);
            }
            int i = 0;
            while (++i < length) {
                fullyParenthesis = false;
                stream.append(Comma).append(Space);
                node.parameters[i].generateExpressionUsing(this);
            }
        }
        stream.append(RightParenthesis);
        if (node.innerClass != null) generateInnerClass(node.innerClass);
        generateComment(node);
    }

    /**
     * Subclasses can replace the keyword used by both allocation generators.
     */
    protected String getAllocationKeyword(Allocation node) {
        return StrNew;
    }

    /**
     * Anonymous class body: fields, initializers and methods one tab deeper; the closing brace
     * follows directly on the line where the last group ended.
     */
    private void generateInnerClass(TypeDeclaration node) {
        stream.append(LeftBrace);
        ++tabs;
        addFieldDeclaration(node);
        addMethods(node);
        --tabs;
        stream.append(RightBrace);
    }

    /**
     * Writes the keyword and the element type without dimensions, then getDimensions() bracket
     * pairs, each holding its size expression when one is present, then an optional initializer
     * list. Sizes 3 and null with two dimensions give new int[3][]; one dimension with no sizes
     * and initial values 1 and 2 give new int[] { 1, 2}.
     */
    public void generateArrayAllocation(ArrayAllocation node) {
        stream.append(getAllocationKeyword(node)).append(Space);
        generateTypeReference(node.type, false);
        Expression[] dim = node.parameters;
        int dimensions = node.getDimensions();
        {
            int i = -1;
            while (++i < dimensions) {
                stream.append(LeftBracket);
                // A null size array or a null entry leaves that pair of brackets empty.
                if (dim != null && dim[i] != null) dim[i].generateExpressionUsing(this);
                stream.append(RightBracket);
            }
        }
        Expression[] initializers = node.initialValues;
        if (initializers != null) {
            stream.append(Space).append(LeftBrace);
            int initLength = initializers.length;
            int j = -1;
            while (++j < initLength) {
                stream.append(Space);
                initializers[j].generateExpressionUsing(this);
                if (j != (initLength - 1)) stream.append(Comma);
            }
            stream.append(RightBrace);
        }
        generateComment(node);
    }

    /**
     * Only the receiver is wrapped when the flag is on at entry; the index sits inside brackets,
     * which already delimit it. Where the flag is set, a[i] comes out as (a)[i].
     */
    public void generateArrayAccess(ArrayAccess node) {
        boolean wasFullyParenthesis = fullyParenthesis;

        fullyParenthesis = true;
        if (wasFullyParenthesis) stream.append(LeftParenthesis);
        node.receiver.generateExpressionUsing(this);
        if (wasFullyParenthesis) stream.append(RightParenthesis);

        stream.append(LeftBracket);
        node.index.generateExpressionUsing(this);
        stream.append(RightBracket);
        generateComment(node);
    }

    /**
     * Writes an opening brace, the block's comment, each statement on its own line one tab deeper
     * with the flag cleared first, then the closing brace at the outer depth and a line break. The
     * last statement is written outside the loop so no extra line break falls before the closing
     * line; a null or empty statement array gives {} and the line break.
     */
    public void generateBlock(Block node) {
        int size;
        if (node.statements != null)
            size = node.statements.length;
        else
            size = 0;
        stream.append(LeftBrace);
        generateComment(node);
        if (size != 0) {
            ++tabs;
            crTab();
            --size;
            int i = -1;
            while (++i < size) {
                fullyParenthesis = false;
                node.statements[i].generateUsing(this);
                crTab();
            }
            fullyParenthesis = false;
            node.statements[size].generateUsing(this);
            --tabs;
            crTab();
        }
        stream.append(RightBrace);
        crTab();
    }

    public void generateContinueStatement(ContinueStatement node) {
        stream.append(StrContinue);
        generateGotoStatement(node);
    }

    /**
     * Writes for, a parenthesis and a space, then the initialization expressions and any local
     * declaration list, a semicolon, the condition, the updates and a closing parenthesis, with
     * the body on the next line. Declarations share the first one's type, written without
     * dimensions, and each name carries its own dimensions as [] pairs: declarations i = 0 and j =
     * 1 of type int give int i = 0, j = 1; before the condition.
     */
    public void generateForStatement(ForStatement node) {
        stream.append(StrFor);
        stream.append(LeftParenthesis).append(Space);
        generateComment(node);
        {
            Expression[] inits = node.initialization;
            int length = inits.length;
            for (int i = 0; i < length; i++) {
                fullyParenthesis = false;
                if (i > 0) stream.append(Comma).append(Space);
                inits[i].generateExpressionUsing(this);
            }
            AbstractVariableDeclaration[] localDeclarations = node.declarations;
            length = localDeclarations.length;
            if (length > 0) {
                generateTypeReference(((LocalDeclaration) node.declarations[0]).type, false);
                stream.append(Space);
                for (int i = 0; i < length; i++) {
                    if (i > 0) stream.append(Comma).append(Space);
                    LocalDeclaration localDeclaration = (LocalDeclaration) node.declarations[i];
                    stream.append(localDeclaration.name);
                    int tt = localDeclaration.type.dimensions;
                    while (--tt >= 0) {
                        stream.append("[]");
                    }
                    stream.append(Space);
                    if (localDeclaration.initExp != null) {
                        stream.append("= ");
                        fullyParenthesis = false;
                        localDeclaration.initExp.generateExpressionUsing(this);
                    }
                }
            }
        }
        stream.append(Semicolon).append(Space);
        // The condition goes through generateUsing rather than generateExpressionUsing, and the
        // semicolon after it is written here only when there is no condition.
        if (node.condition != null) {
            fullyParenthesis = false;
            node.condition.generateUsing(this);
        } else stream.append(Semicolon);
        stream.append(Space);
        {
            Expression[] updates = node.updates;
            int length = updates.length;
            for (int i = 0; i < length; i++) {
                fullyParenthesis = false;
                if (i > 0) stream.append(Comma).append(Space);
                fullyParenthesis = false;
                updates[i].generateExpressionUsing(this);
            }
        }
        stream.append(RightParenthesis);
        crTab();
        node.statement.generateUsing(this);
    }

    /**
     * Starts on a new line, writes do and the body, then while with the condition in parentheses
     * and a semicolon. while follows the body's text directly; a Block body ends with a line
     * break, so it lands on its own line.
     */
    public void generateDoStatement(DoStatement node) {
        crTab();
        stream.append(StrDo).append(Space);
        generateComment(node);
        node.statement.generateUsing(this);
        stream.append(StrWhile).append(LeftParenthesis);
        fullyParenthesis = false;
        node.condition.generateExpressionUsing(this);
        stream.append(RightParenthesis);
        stream.append(Semicolon);
    }

    /**
     * Starts on a new line; the condition is written with the flag off inside the parentheses, and
     * the body follows the closing parenthesis with no space.
     */
    public void generateWhileStatement(WhileStatement node) {
        crTab();
        stream.append(StrWhile).append(Space).append(LeftParenthesis);
        generateComment(node);
        fullyParenthesis = false;
        node.condition.generateExpressionUsing(this);
        stream.append(RightParenthesis);
        node.statement.generateUsing(this);
    }

    /**
     * Wraps itself when the flag is on at entry; the type is written with it off and the operand
     * with it on, so a compound operand is wrapped: casting a + b to int gives (int)(a + b). The
     * node's comment is not written.
     */
    public void generateCastExpression(CastExpression node) {
        boolean wasFullyParenthesis = fullyParenthesis;
        if (wasFullyParenthesis) stream.append(LeftParenthesis);
        fullyParenthesis = false;
        stream.append(LeftParenthesis);
        node.toType.generateUsing(this);
        stream.append(RightParenthesis);
        fullyParenthesis = true;
        node.expression.generateExpressionUsing(this);
        if (wasFullyParenthesis) stream.append(RightParenthesis);
    }

    /**
     * Writes the text between the comment markers after dropping any leading line feeds: two line
     * feeds then foo give a comment holding just foo. Nothing follows the closing marker, so the
     * next output continues on the same line.
     */
    public void generateSimpleComment(SimpleComment node) {
        stream.append(StrDocStart);
        // skip leading line feeds
        int i = 0;
        while (i < node.commentValue.length && node.commentValue[i] == '\n') i++;
        stream.append(node.commentValue, i, node.commentValue.length - i);
        stream.append(StrDocEnd);
    }

    public void generateThisExpression(ThisExpression node) {
        stream.append(node.isSuper ? StrSuper : StrThis);
        generateComment(node);
    }

    /**
     * The node's id is put back right after the call, so the tree is left as it was; no dimensions
     * are written.
     */
    public void generateStructReference(AddressReference structReference) {
        // generated as an int type, then restored
        int id = structReference.id;
        structReference.id = 5;
        generateTypeReference(structReference, false);
        structReference.id = id;
    }

    /**
     * Same shape as generateAssignment with the node's operator in place of the equals sign: x +=
     * 1, wrapped as (x += 1) when the flag is on at entry.
     */
    public void generateCompoundAssignment(CompoundAssignment node) {
        boolean wasFullyParenthesis = fullyParenthesis;

        if (wasFullyParenthesis) stream.append(LeftParenthesis);
        node.left.generateExpressionUsing(this);
        stream.append(Space);
        Expression.operatorToString(node.operator, stream);
        stream.append(Space);
        fullyParenthesis = false;
        node.right.generateExpressionUsing(this);
        if (wasFullyParenthesis) stream.append(RightParenthesis);
        generateComment(node);
    }

    /**
     * The label goes on its own line followed by space, colon, space, and the labelled statement
     * starts on the next line at the same depth; the node's comment comes after the statement.
     */
    public void generateLabelStatement(LabelStatement node) {
        crTab();
        stream.append(node.label);
        stream.append(" : ");
        crTab();
        node.blockStatement.generateUsing(this);
        generateComment(node);
    }

    public void generateBooleanLiteral(BooleanLiteral node) {
        stream.append(node.getValue());
        generateComment(node);
    }

    public void generateNullLiteral(NullLiteral node) {
        stream.append(node.getValue());
        generateComment(node);
    }

    /**
     * Wraps itself when the flag is on at entry; the condition is written with the flag on and
     * both branches with it off, with no spaces around the question mark and colon. As an operand
     * of a binary expression, x > 0 ? a : b comes out as ((x > 0)?a:b).
     */
    public void genarateTernaryExpression(TernaryExpression node) {
        boolean wasFullyParenthesis = fullyParenthesis;
        if (fullyParenthesis) stream.append(LeftParenthesis);
        fullyParenthesis = true;
        node.condition.generateExpressionUsing(this);
        stream.append(QuestionMark);
        fullyParenthesis = false;
        node.ifTrue.generateExpressionUsing(this);
        stream.append(Colon);
        fullyParenthesis = false;
        node.ifFalse.generateExpressionUsing(this);
        if (wasFullyParenthesis) stream.append(RightParenthesis);
    }

    /**
     * Writes switch and the selector in parentheses, then each entry of statements two tabs deeper
     * than the switch, then the closing brace back at the saved depth. Case entries step one tab
     * back out for their label, so with the switch at depth 1 a case label sits at depth 2 and its
     * statements at depth 3.
     */
    public void generateSwitchStatement(SwitchStatement node) {
        crTab();
        int save = tabs;
        stream.append(StrSwitch).append(LeftParenthesis).append(Space);
        fullyParenthesis = false;
        node.condition.generateExpressionUsing(this);
        stream.append(RightParenthesis).append(LeftBrace);
        generateComment(node);
        for (int i = 0; i < node.statements.length; i++) {
            // Reset on every iteration, so depth changes left by a previous entry do not build up.
            tabs = save + 2;
            crTab();
            node.statements[i].generateUsing(this);
        }
        tabs = save;
        crTab();
        stream.append(RightBrace);
    }

    /**
     * Writes default, or case with its expression, followed by space, colon, space; tabs is
     * lowered for the label line and raised back, leaving the depth as it was.
     */
    public void generateCaseSatement(CaseEntry node) {
        --tabs;
        crTab();
        if (node.isDefault) {
            stream.append(StrDefault);
        } else {
            stream.append(StrCase).append(Space);
            fullyParenthesis = false;
            node.expression.generateExpressionUsing(this);
        }
        stream.append(Space).append(Colon).append(Space);
        ++tabs;
    }

    /**
     * Writes the first declarator as a full declaration, deletes its trailing semicolon, appends
     * comma-separated name and initializer pairs for the rest, and ends with one semicolon:
     * declarators a = 1 and b of type int give int a = 1, b;. The first is written by
     * generateAbstractVariableDeclaration directly, so no comment follows its semicolon; at least
     * one declaration is required.
     */
    public void generateComposeFieldOrLocalDeclaration(ComposeFieldOrLocalDeclaration node) {
        int decSize = node.declarations.length;

        generateAbstractVariableDeclaration(node.declarations[0]);
        stream.deleteCharAt(stream.length() - 1);
        int i = 0;
        while (++i < decSize) {
            stream.append(Comma).append(Space);
            generatePartOfVariableDeclaration(node.declarations[i]);
        }
        stream.append(Semicolon);
    }

    /**
     * Starts on a new line with catch and a parenthesis, writes the exception declaration, then
     * the closing parenthesis and the catch block. start marks where the declaration's text
     * begins, so the semicolon search cannot reach earlier output.
     */
    public void generateCatchClause(CatchClause node) {
        crTab();
        stream.append(StrCatch).append(LeftParenthesis);
        int start = stream.length();
        node.exception.generateUsing(this);
        // Removes the exception declaration's semicolon, which its comment, if any, follows.
        stream.deleteCharAt(stream.indexOf(";", start));
        stream.append(RightParenthesis);
        node.catchBlock.generateUsing(this);
    }

    /**
     * tabs is saved before the try block and restored before each catch clause and the finally
     * part, so depth changes inside one part do not shift the next. With no catches and no finally
     * block an empty finally{} is appended, since Java requires a try to have at least one of the
     * two.
     */
    public void generateTryStatement(TryStatement node) {
        int i = 0;
        int index = tabs;
        crTab();
        stream.append(StrTry);
        node.tryBlock.generateUsing(this);

        int catchLength = node.catches.length;
        while (i < catchLength) {
            tabs = index;
            node.catches[i++].generateUsing(this);
        }
        if (node.finallyBlock != null) {
            tabs = index;
            stream.append(StrFinally);
            node.finallyBlock.generateUsing(this);
        } else if (catchLength == 0) {
            tabs = index;
            stream.append(StrFinally).append(LeftBrace).append(RightBrace);
        }
    }

    /**
     * Starts on a new line and writes throw, the expression with the flag off, and a semicolon.
     */
    public void generateThrowStatement(ThrowStatement node) {
        crTab();
        stream.append(StrThrow).append(Space);
        fullyParenthesis = false;
        node.expression.generateExpressionUsing(this);
        stream.append(Semicolon);
    }

    /**
     * An empty statement is written as a lone semicolon.
     */
    public void generateSemiColon(SemiColonStatement gen) {
        stream.append(Semicolon);
    }

    /**
     * Writes static and a space, then the initializer's statement.
     */
    public void generateInitializerUsing(Initializer initializer) {
        stream.append(StrStatic).append(Space);
        initializer.initStatement.generateUsing(this);
    }

    /**
     * Writes an optional qualifying expression and a dot, then super or this and the
     * comma-separated arguments. The flag is not changed here, so arguments are wrapped or not
     * according to the state the caller left.
     */
    public void generateExplicitConstructorInvocation(ExplicitConstructorInvocation node) {
        if (node.qualification != null) {
            node.qualification.generateExpressionUsing(this);
            stream.append(Dot);
        }
        if (node.isSuper) {
            stream.append(StrSuper);
        } else {
            stream.append(StrThis);
        }
        stream.append(LeftParenthesis);
        Expression[] args = node.arguments;
        int argsLength = args.length;
        if (argsLength > 0) args[0].generateExpressionUsing(this);
        int i = 0;
        while (++i < argsLength) {
            stream.append(Comma).append(Space);
            args[i].generateExpressionUsing(this);
        }
        stream.append(RightParenthesis);
    }

    /**
     * Special values are written as constant divisions that evaluate to them in IEEE arithmetic
     * rather than by naming a Double constant: 0d/0d is NaN, -1d/0d negative infinity and 1d/0d
     * positive infinity. Other values use Double's string form with a d suffix.
     */
    public void generateDoubleLiteralInDoubleClass(DoubleLiteralInDoubleClass node) {
        Double d = node.value;
        if (d.equals(new Double(Double.NaN)))
            stream.append("0d/0d");
        else if (d.equals(new Double(Double.NEGATIVE_INFINITY)))
            stream.append("-1d/0d");
        else if (d.equals(new Double(Double.POSITIVE_INFINITY)))
            stream.append("1d/0d");
        else {
            stream.append(d).append('d');
            generateComment(node);
        }
    }

    /**
     * Float counterpart: 0f/0f, -1f/0f and 1f/0f for the special values, otherwise the value with
     * an f suffix.
     */
    public void generateFloatLiteralInFloatClass(FloatLiteralInFloatClass node) {
        Float f = node.value;
        if (f.equals(new Float(Float.NaN)))
            stream.append("0f/0f");
        else if (f.equals(new Float(Float.NEGATIVE_INFINITY)))
            stream.append("-1f/0f");
        else if (f.equals(new Float(Float.POSITIVE_INFINITY)))
            stream.append("1f/0f");
        else {
            stream.append(f).append('f');
            generateComment(node);
        }
    }

    /**
     * Writes synchronized, the monitor in parentheses and the block; the monitor is written with
     * the flag state the caller left.
     */
    public void generateSynchronizedStatement(SynchronizedStatement node) {
        stream.append(StrSynchronized).append(LeftParenthesis);
        node.monitor.generateExpressionUsing(this);
        stream.append(RightParenthesis);
        node.block.generateUsing(this);
    }

    /**
     * A type used in expression position is written as a type reference, with its dimensions and
     * comment.
     */
    public void generateTypeReferenceExpression(TypeReferenceExpression node) {
        node.type.generateUsing(this);
    }

    /**
     * Sets the type whose references come out short; generateClassDeclaration replaces it on entry
     * and clears it on exit.
     */
    public void setCurrentTypeReference(TypeReference currentTypeReference) {
        this.currentTypeReference = currentTypeReference;
    }
}
