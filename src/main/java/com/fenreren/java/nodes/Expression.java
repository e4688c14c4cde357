/*
 * Base of expression nodes: a Statement that also sees the operator ids from Operators.
 * generateUsing always hands the node to the generator's generateExpression, while each subclass
 * writes its own form in generateExpressionUsing. operatorToString turns an operator id into its
 * Java token, appending it to a StringBuffer the caller supplies.
 */
package com.fenreren.java.nodes;

import com.fenreren.java.JavaSourceGenerator;
import com.fenreren.java.nodes.expressions.Operators;

public abstract class Expression extends Statement implements Operators{
    

    /**
     * Final, so every expression enters generation through generateExpression and subclasses
     * cannot bypass it.
     */
    final public void generateUsing(JavaSourceGenerator gen) {
      gen.generateExpression(this);
    }
    abstract public void generateExpressionUsing(JavaSourceGenerator gen);
    /**
     * Appends only the operator token, with no surrounding spaces and nothing returned; the caller
     * owns the buffer and its placement.
     */
    public static void operatorToString(int id, StringBuffer stream)  {
    // Only the low 8 bits select the case, so bits above bit 7 are ignored; an id of 0x105 is
    // handled exactly like 0x05.
    switch ((id) & 0xFF) {
          case Plus :
            stream.append("+");
                break;
          case Minus :
            stream.append("-");
                break;
          // The pre and post increments both print "++", and the decrements both print "--".
          case PreIncr :
          case PostIncr :
            stream.append("++");
                break;
          case PreDecr :
          case PostDecr :
            stream.append("--");
                break;
          case Multiply :
            stream.append("*");
                break;
          case Divide :
            stream.append("/");
                break;
          case Remainder :
            stream.append("%");
                break;
          case LeftShift :
            stream.append("<<");
                break;
          case RightShift :
            stream.append(">>");
                break;
          case UnsignedRightShift :
            stream.append(">>>");
                break;
          case LowerThan :
            stream.append("<");
                break;
          case GreaterThan :
            stream.append(">");
                break;
          case LowerThanOrEqual :
            stream.append("<=");
                break;
          case GreaterThanOrEqual :
            stream.append(">=");
                break;
          // The keyword is appended bare, without surrounding spaces.
          case Instanceof :
            stream.append("instanceof");
                break;
          case Equal :
            stream.append("==");
                break;
          case NotEqual :
            stream.append("!=");
                break;
          case BitwiseAnd :
            stream.append("&");
                break;
          case BitwiseXor :
            stream.append("^");
                break;
          case BitwiseOr :
            stream.append("|");
                break;
          case And :
            stream.append("&&");
                break;
          case Or :
            stream.append("||");
                break;
          // Compound assignment tokens follow, each the binary operator followed by "=".
          case AssignmentBitwiseAnd :
            stream.append("&=");
                break;
          case AssignmentBitwiseXor :
            stream.append("^=");
                break;
          case AssignmentBitwiseOr :
            stream.append("|=");
                break;
          case AssignmentRemainder :
            stream.append("%=");
                break;
          // AssignmentPlus and AssignmentStringAdd both print "+=".
          case AssignmentPlus :
          case AssignmentStringAdd :
            stream.append("+=");
                break;
          case AssignmentMinus :
            stream.append("-=");
                break;
          case AssignmentLeftShift :
            stream.append("<<=");
                break;
          case AssignmentRightShift :
            stream.append(">>=");
                break;
          case AssignmentUnsignedRightShift :
            stream.append(">>>=");
                break;
          case Assignment :
            stream.append("=");
                break;
          case AssignmentMultiply :
            stream.append("*=");
                break;
          case AssignmentDivide :
            stream.append("/=");
                break;
          case Not :
            stream.append("!");
                break;
          case BitwiseComplement :
            stream.append("~");
                break;
          // Appends only "?"; the ":" half of the conditional is not written by this method.
          case QuestionColon :
            stream.append("?");
                break;
          // StringAdd prints "+", the same as Plus.
          case StringAdd :
            stream.append("+");
                break;
          // Unknown ids do not throw; the marker ">>??<<" is appended instead.
          default :
            stream.append(">>??<<");
        }
  }





}
