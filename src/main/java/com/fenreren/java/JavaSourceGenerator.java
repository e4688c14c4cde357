/*
 * Defines the double-dispatch target for the syntax tree: each node kind has one generate method
 * here, and a node hands itself to its method from generateUsing for statements or
 * generateExpressionUsing for expressions, as the Icetea nodes show. Every method returns void, so
 * an implementation keeps what it builds, and any context such as the parenthesis flag the
 * to-string generator sets before each sub-expression, in its own fields. Output is therefore
 * produced in the order the calls are made. Child nodes are reached by the implementation calling
 * back into them, which re-enters this class recursively.
 */
package com.fenreren.java;

import com.fenreren.java.nodes.AddressReference;
import com.fenreren.java.nodes.Block;
import com.fenreren.java.nodes.BreakStatement;
import com.fenreren.java.nodes.CaseEntry;
import com.fenreren.java.nodes.CatchClause;
import com.fenreren.java.nodes.ClassDeclaration;
import com.fenreren.java.nodes.CompilationUnit;
import com.fenreren.java.nodes.ComposeFieldOrLocalDeclaration;
import com.fenreren.java.nodes.ConstructorDeclaration;
import com.fenreren.java.nodes.ContinueStatement;
import com.fenreren.java.nodes.DoStatement;
import com.fenreren.java.nodes.Expression;
import com.fenreren.java.nodes.FieldDeclaration;
import com.fenreren.java.nodes.ForStatement;
import com.fenreren.java.nodes.IfStatement;
import com.fenreren.java.nodes.Initializer;
import com.fenreren.java.nodes.InterfaceDeclaration;
import com.fenreren.java.nodes.JavadocComment;
import com.fenreren.java.nodes.LabelStatement;
import com.fenreren.java.nodes.LocalDeclaration;
import com.fenreren.java.nodes.MethodDeclaration;
import com.fenreren.java.nodes.Modifiers;
import com.fenreren.java.nodes.ReturnStatement;
import com.fenreren.java.nodes.SemiColonStatement;
import com.fenreren.java.nodes.SimpleComment;
import com.fenreren.java.nodes.SwitchStatement;
import com.fenreren.java.nodes.SynchronizedStatement;
import com.fenreren.java.nodes.ThrowStatement;
import com.fenreren.java.nodes.TryStatement;
import com.fenreren.java.nodes.TypeReference;
import com.fenreren.java.nodes.WhileStatement;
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

/**
 * Holds no state and no concrete methods; extending it, as JavaSourceToStringPregenerator does,
 * still leaves every method for a subclass to implement.
 */
public abstract class JavaSourceGenerator {
	public abstract void generateCompilationUnit(CompilationUnit compilationUnit);

	/**
	 * Takes any expression without naming its kind; the Icetea nodes do not pass through here but
	 * reach their own typed methods via generateExpressionUsing.
	 */
	public abstract void generateExpression(Expression expression);

	public abstract void generateModifiers(Modifiers modifiers);

	public abstract void generateMethodDeclaration(MethodDeclaration method);

	public abstract void generateClassDeclaration(ClassDeclaration classDeclaration);

	public abstract void generateInterfaceDeclaration(InterfaceDeclaration interfaceDeclaration);

	public abstract void generateTypeReference(TypeReference typeReference);

	public abstract void generateStructReference(AddressReference structReference);

	public abstract void generateConstructorDeclaration(ConstructorDeclaration constructorDeclaration);

	public abstract void generateSemiColon(SemiColonStatement semiColon);

	public abstract void generateFieldDeclaration(FieldDeclaration fieldDeclaration);

	/**
	 * Named with a Using suffix, unlike the other callbacks; implementations and callers must use
	 * it as spelled.
	 */
	public abstract void generateInitializerUsing(Initializer initializer);

	public abstract void generateLocalDeclaration(LocalDeclaration localDeclaration);

	public abstract void generateComposeFieldOrLocalDeclaration(ComposeFieldOrLocalDeclaration composeDeclaration);

	public abstract void generateLocalAccess(LocalAccess localAccess);

	public abstract void generateFieldAccess(FieldAccess fieldAccess);

	public abstract void generateArrayAccess(ArrayAccess arrayAccess);

	public abstract void generateJavadocComment(JavadocComment comment);

	public abstract void generateSimpleComment(SimpleComment comment);

	/**
	 * Besides calls from the source tree, the Icetea generator builds MessageSend nodes on the fly
	 * with the IceTea1_0Support type for float and double memory reads and writes and for
	 * newInline, so an implementation must render such synthetic sends like any other.
	 */
	public abstract void generateMessageSend(MessageSend messageSend);

	public abstract void generateExplicitConstructorInvocation(ExplicitConstructorInvocation inoovation);

	public abstract void generateBlock(Block block);

	public abstract void generateAssignment(Assignment assignment);

	public abstract void generateCompoundAssignment(CompoundAssignment compoundAssignment);

	public abstract void generateReturnStatement(ReturnStatement returnStatement);

	/**
	 * The Icetea generator also dispatches a synthetic cast here, wrapping a newInline call so the
	 * result carries the allocated node's own type.
	 */
	public abstract void generateCastExpression(CastExpression castExpression);

	public abstract void generateArrayAllocation(ArrayAllocation arrayAllocation);

	/**
	 * Overridden by the Icetea generator: an Inline allocation is rewritten into a fresh Map
	 * allocation with argument 0, passed to newInline and cast back, while other kinds go to the
	 * superclass version.
	 */
	public abstract void generateObjectAllocation(ObjectAllocation objectAllocation);

	public abstract void generateStringLiteral(StringLiteral stringLiteral);

	public abstract void generateClassLiteral(ClassLiteral classLiteral);

	public abstract void generateBooleanLiteral(BooleanLiteral boolenLiteral);

	public abstract void generateNullLiteral(NullLiteral nullLiteral);

	/**
	 * Also renders the synthetic 0 argument that the Icetea generator gives the map allocation it
	 * builds for an inline allocation.
	 */
	public abstract void generateIntegerLiteral(IntegerLiteral integerLiteral);

	public abstract void generateByteLiteral(ByteLiteral byteLiteral);

	public abstract void generateCharLiteral(CharLiteral charLiteral);

	public abstract void generateShortLiteral(ShortLiteral shortLiteral);

	public abstract void generateFloatLiteral(FloatLiteral floatLiteral);

	public abstract void generateLongLiteral(LongLiteral longLiteral);

	public abstract void generateDoubleLiteral(DoubleLiteral doubleLiteral);

	public abstract void generateDoubleLiteralInDoubleClass(DoubleLiteralInDoubleClass literal);
	
	public abstract void generateFloatLiteralInFloatClass(FloatLiteralInFloatClass literal);

	public abstract void generateUnaryExpression(UnaryExpression unaryExpression);

	public abstract void generateBinaryExpression(BinaryExpression binaryExpression);

	/**
	 * An override must use this exact name, genarateTernaryExpression; any other spelling declares
	 * a new method and leaves this one abstract, so a concrete subclass will not compile.
	 */
	public abstract void genarateTernaryExpression(TernaryExpression ternaryExpression);

	public abstract void generateIncrementExpression(IncrementExpression incrementExpression);

	public abstract void generateThisExpression(ThisExpression thisExpression);
	
	public abstract void generateIfStatement(IfStatement ifStatement);

	public abstract void generateForStatement(ForStatement forStatement);

	public abstract void generateWhileStatement(WhileStatement whileStatement);

	public abstract void generateDoStatement(DoStatement doStatement);

	public abstract void generateSwitchStatement(SwitchStatement switchStatement);

	public abstract void generateBreakStatement(BreakStatement breakStatement);

	public abstract void generateContinueStatement(ContinueStatement continueStatement);

	public abstract void generateLabelStatement(LabelStatement labelStatement);

	/**
	 * Likewise generateCaseSatement must be matched exactly, and it receives a CaseEntry node
	 * rather than a statement class.
	 */
	public abstract void generateCaseSatement(CaseEntry caseStatement);

	public abstract void generateCatchClause(CatchClause catchClause);

	public abstract void generateTryStatement(TryStatement tryStatement);

	public abstract void generateThrowStatement(ThrowStatement throwStatement);

	public abstract void generateSynchronizedStatement(SynchronizedStatement synchronizedStatement);

	public abstract void generateTypeReferenceExpression(TypeReferenceExpression typeReferenceExpression);
}
