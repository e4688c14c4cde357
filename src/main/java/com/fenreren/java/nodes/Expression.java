package com.fenreren.java.nodes;

import com.fenreren.java.JavaSourceGenerator;
import com.fenreren.java.nodes.expressions.Operators;

/**
 * Expressions are statements so they can stand alone. generateUsing is final, so every expression
 * is routed through generateExpression.
 */
public abstract class Expression extends Statement implements Operators{
    

    final public void generateUsing(JavaSourceGenerator gen) {
      gen.generateExpression(this);
    }
    /**
     * Output specific to each subclass.
     */
    abstract public void generateExpressionUsing(JavaSourceGenerator gen);
    /**
     * Appends the source text of an operator. Only the low 8 bits of id choose the operator, so
     * higher bits are ignored: 0x105 masks to 5 and prints "*".
     */
    public static void operatorToString(int id, StringBuffer stream)  {
    switch ((id) & 0xFF) {
          case 1 :
            stream.append("+");
                break;
          case 2 :
            stream.append("-");
                break;
          // Codes 3 and 42 both print "++", and codes 4 and 43 both print "--".
          case 3 :
          case 42 :
            stream.append("++");
                break;
          case 4 :
          case 43 :
            stream.append("--");
                break;
          case 5 :
            stream.append("*");
                break;
          case 6 :
            stream.append("/");
                break;
          case 7 :
            stream.append("%");
                break;
          case 10 :
            stream.append("<<");
                break;
          case 11 :
            stream.append(">>");
                break;
          case 12 :
            stream.append(">>>");
                break;
          case 13 :
            stream.append("<");
                break;
          case 14 :
            stream.append(">");
                break;
          case 15 :
            stream.append("<=");
                break;
          case 16 :
            stream.append(">=");
                break;
          case 17 :
            stream.append("instanceof");
                break;
          case 18 :
            stream.append("==");
                break;
          case 19 :
            stream.append("!=");
                break;
          case 20 :
            stream.append("&");
                break;
          case 21 :
            stream.append("^");
                break;
          case 22 :
            stream.append("|");
                break;
          case 23 :
            stream.append("&&");
                break;
          case 24 :
            stream.append("||");
                break;
          case 25 :
            stream.append("&=");
                break;
          case 26 :
            stream.append("^=");
                break;
          case 27 :
            stream.append("|=");
                break;
          case 28 :
            stream.append("%=");
                break;
          // Codes 29 and 41 both print "+=".
          case 29 :
          case 41 :
            stream.append("+=");
                break;
          case 30 :
            stream.append("-=");
                break;
          case 31 :
            stream.append("<<=");
                break;
          case 32 :
            stream.append(">>=");
                break;
          case 33 :
            stream.append(">>>=");
                break;
          case 34 :             // ASSIGN
            stream.append("=");
                break;
          case 35 :
            stream.append("*=");
                break;
          case 36 :
            stream.append("/=");
                break;
          case 37 :
            stream.append("!");
                break;
          case 38 :
            stream.append("~");
                break;
          case 39 :
            stream.append("?");
                break;
          // Code 40 prints "+", the same as code 1.
          case 40 :
            stream.append("+");
                break;
          // Unknown codes, such as 8 and 9, append a visible marker instead of throwing.
          default :
            stream.append(">>??<<");
        }
  }





}
