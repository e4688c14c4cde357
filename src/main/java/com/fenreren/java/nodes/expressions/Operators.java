/*
 * Fixed integer codes for Java operators, grouped as unary, arithmetic, shift and comparison,
 * bitwise and logical, assignment, ternary, string concatenation and postfix. Each constant is
 * distinct, and codes 8, 9 and 44 are not assigned, so a new operator must take an unused value.
 * NbOperator is 45, which is larger than every code here, so an array of that length indexed by
 * operator code has a slot for each.
 */
package com.fenreren.java.nodes.expressions;

public interface Operators {

    // Unary
    public final static int Plus = 1;

    public final static int Minus = 2;

    public final static int PreIncr = 3;

    public final static int PreDecr = 4;

    // Arithmetic
    public final static int Multiply = 5;

    public final static int Divide = 6;

    public final static int Remainder = 7;

    // Shift and comparison
    public final static int LeftShift = 10;

    public final static int RightShift = 11;

    public final static int UnsignedRightShift = 12;

    public final static int LowerThan = 13;

    public final static int GreaterThan = 14;

    public final static int LowerThanOrEqual = 15;

    public final static int GreaterThanOrEqual = 16;

    public final static int Instanceof = 17;

    public final static int Equal = 18;

    public final static int NotEqual = 19;

    // Bitwise
    public final static int BitwiseAnd = 20;

    public final static int BitwiseXor = 21;

    public final static int BitwiseOr = 22;

    /**
     * And and Or (23, 24) are listed with the bitwise codes but are separate from BitwiseAnd and
     * BitwiseOr (20, 22).
     */
    public final static int And = 23;

    public final static int Or = 24;

    // Assignment
    public final static int AssignmentBitwiseAnd = 25;

    public final static int AssignmentBitwiseXor = 26;

    public final static int AssignmentBitwiseOr = 27;

    public final static int AssignmentRemainder = 28;

    public final static int AssignmentPlus = 29;

    public final static int AssignmentMinus = 30;

    public final static int AssignmentLeftShift = 31;

    public final static int AssignmentRightShift = 32;

    public final static int AssignmentUnsignedRightShift = 33;

    /**
     * Plain Assignment (34) falls inside the compound-assignment range of 25 to 36, so a range
     * check over those codes includes it.
     */
    public final static int Assignment = 34;

    public final static int AssignmentMultiply = 35;

    public final static int AssignmentDivide = 36;

    // UnaryBitOp
    public final static int Not = 37;

    public final static int BitwiseComplement = 38;

    // Ternary
    public final static int QuestionColon = 39;

    // String concatenation
    public final static int StringAdd = 40;

    /**
     * StringAdd and AssignmentStringAdd are separate codes from Plus (1) and AssignmentPlus (29).
     */
    public final static int AssignmentStringAdd = 41;

    // Post
    public final static int PostIncr = 42;

    public final static int PostDecr = 43;

    // Number of operators
    public final static int NbOperator = 45;

}
