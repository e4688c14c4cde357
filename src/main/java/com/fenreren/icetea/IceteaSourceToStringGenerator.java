package com.fenreren.icetea;

import com.fenreren.icetea.nodes.AssertStatement;
import com.fenreren.icetea.nodes.DirectReadAccessToMemory;
import com.fenreren.icetea.nodes.DirectWriteAccessToMemory;
import com.fenreren.icetea.nodes.ExternSymbol;
import com.fenreren.icetea.nodes.MemoryStartAddress;
import com.fenreren.icetea.nodes.StructSizeOf;
import com.fenreren.java.JavaSourceToStringGenerator;
import com.fenreren.java.nodes.Expression;
import com.fenreren.java.nodes.TypeReference;
import com.fenreren.java.nodes.expressions.Allocation;
import com.fenreren.java.nodes.expressions.CastExpression;
import com.fenreren.java.nodes.expressions.IntegerLiteral;
import com.fenreren.java.nodes.expressions.MessageSend;
import com.fenreren.java.nodes.expressions.ObjectAllocation;

/**
 * Adds IceTea-only forms to the Java text output: memory start addresses, sizeOf, direct memory
 * reads and writes, extern symbols and assert.
 */
public class IceteaSourceToStringGenerator extends JavaSourceToStringGenerator implements IceteaSourceGenerator {

    public static final String Upper = "upper";
    public static final String Ro = "ro";

    public static final String Map = "map";
    public static final String NoInit = "noInit";
    public static final String Assert = "assert";

    @Override
    protected String getFileExtension() {
        return DotIceTea;
    }

    @Override
    public String getDimQualifier(int dimQualifier) {
        // Only the upper and ro qualifiers have a keyword; no qualifier gives plain "[]", any
        // other value throws.
        if (dimQualifier == TypeReference.DimNoQualifier)
            return "";
        else if (dimQualifier == TypeReference.DimQualifierUpper)
            return Upper;
        else if (dimQualifier == TypeReference.DimQualifierRo)
            return Ro;
        throw new AssertionError();
    }

    @Override
    public void generateMemoryStartAddress(MemoryStartAddress expression) {
        // A compound chunk, such as a cast, is wrapped as the receiver of a message send is.
        fullyParenthesis = true;
        expression.receiver.generateExpressionUsing(this);
        stream.append('.');
        stream.append("startAddress");
        if(expression.type == TypeReference.T_INT) {
            // Example: an int-typed start address on receiver m is written m.startAddressInt();
            // any other type gives m.startAddress().
            stream.append("Int");
        }
        stream.append("()");
    }

    @Override
    public void generateStructSizeOf(StructSizeOf expression) {
        stream.append("sizeOf(");
        expression.type.generateUsing(this);
        stream.append(')');
    }

    @Override
    public void generateDirectReadAccessToMemory(DirectReadAccessToMemory expression) {
        TypeReference t = expression.returnType;
        // Float and double reads become a static get call on the support type, with chunk and
        // address as arguments. Other primitives call the chunk directly, e.g.
        // chunk.getInt(address).
        if(t.isDouble() || t.isFloat()) {
            char[] methodName = new StringBuilder("get").append(getDirectMemorySuffix(t)).toString().toCharArray();
            new MessageSend(methodName, iceteaSupportType, null, new Expression[] {expression.memoryChunk, expression.address}).generateExpressionUsing(this);
        } else {
            // A compound chunk, such as a cast, is wrapped as the receiver of a message send is.
            fullyParenthesis = true;
            expression.memoryChunk.generateExpressionUsing(this);
            stream.append(".get");
            stream.append(getDirectMemorySuffix(expression.returnType));
            stream.append('(');
            fullyParenthesis = false;
            expression.address.generateExpressionUsing(this);
            stream.append(')');
        }
    }


    @Override
    public void generateDirectWriteAccessToMemory(DirectWriteAccessToMemory expression) {
        TypeReference t = expression.valueType;
        // Same split as reads: float and double writes pass chunk, address and value to the
        // support type's setFloat or setDouble. Other types give chunk.setInt(address,value).
        if(t.isDouble() || t.isFloat()) {
            char[] methodName = new StringBuilder("set").append(getDirectMemorySuffix(t)).toString().toCharArray();
            new MessageSend(methodName, iceteaSupportType, null, new Expression[] {expression.memoryChunk, expression.address, expression.value}).generateExpressionUsing(this);
        } else {
            // A compound chunk, such as a cast, is wrapped as the receiver of a message send is.
            fullyParenthesis = true;
            expression.memoryChunk.generateExpressionUsing(this);
            stream.append(".set");
            stream.append(getDirectMemorySuffix(expression.valueType));
            stream.append('(');
            fullyParenthesis = false;
            expression.address.generateExpressionUsing(this);
            stream.append(',');
            fullyParenthesis = false;
            expression.value.generateExpressionUsing(this);
            stream.append(')');
        }
    }

    /**
     * Maps the primitive type ids from byte to double to an accessor suffix. Example: T_INT gives
     * Int, so getInt or setInt. Any other id throws, so callers must pass one of these primitives.
     */
    private String getDirectMemorySuffix(TypeReference type) {
        String typeGet;
        switch (type.id) {
            case TypeReference.T_BYTE:
                typeGet = "Byte";
                break;
            case TypeReference.T_CHAR:
                typeGet = "Char";
                break;
            case TypeReference.T_SHORT:
                typeGet = "Short";
                break;
            case TypeReference.T_INT:
                typeGet = "Int";
                break;
            case TypeReference.T_LONG:
                typeGet = "Long";
                break;
            case TypeReference.T_FLOAT:
                typeGet = "Float";
                break;
            case TypeReference.T_DOUBLE:
                typeGet = "Double";
                break;
            default:
                throw new AssertionError();
        }
        return typeGet;
    }

    @Override
    protected String getAllocationKeyword(Allocation expression) {
        // The kinds New, Alloca and Map give new, alloca and map; any other kind, including
        // Inline, throws here.
        switch (expression.getAllocationKind()) {
            case Allocation.New:
                return "new";
            case Allocation.Alloca:
                return "alloca";
            case Allocation.Map:
                return "map";
            default:
                throw new AssertionError();
        }
    }

    public static final String DotIceTea = ".iceTea";
    public static final String Alloca = "alloca";

    @Override
    public void generateExternSymbol(ExternSymbol externSymbol) {
        // Example: symbol foo with property set is written IceTea1_0Support.externProperty("foo").
        stream.append("IceTea1_0Support").append('.').append("extern");
        if (externSymbol.property)
            stream.append("Property");
        stream.append('(').append('"').append(externSymbol.symbol).append('"').append(')');
    }

    private char[] newInlineMethod = new char[] {'n', 'e', 'w', 'I', 'n', 'l', 'i', 'n', 'e'};
    /**
     * The support type's qualified name, iceTea.lang.IceTea1_0Support, stored as one char array
     * per name segment.
     */
    private char[][] iceteaSupportType = new char[][] {{'i', 'c', 'e', 'T', 'e', 'a'},{'l', 'a', 'n', 'g'},{'I', 'c', 'e', 'T', 'e', 'a', '1', '_', '0', 'S', 'u', 'p', 'p', 'o', 'r', 't'}};


    @Override
    public void generateObjectAllocation(ObjectAllocation node) {
        // an inline allocation is emitted as an inlined map allocation
        if(node.getAllocationKind() == Allocation.Inline) {
            // A new node carries the kind Map with a single argument 0, so the original node is
            // never modified. The cast restores the node's own type on the result of newInline.
            ObjectAllocation map = new ObjectAllocation(node.type, new Expression[] {new IntegerLiteral(0)});
            map.setAllocationKind(Allocation.Map);
            new CastExpression(new MessageSend(newInlineMethod, iceteaSupportType, null, new Expression[] {map}), node.type).generateExpressionUsing(this);
        } else {
            super.generateObjectAllocation(node);
        }
    }

    @Override
    public void generateAssertStatement(AssertStatement assertStatement) {
        // Emits assert, a space, the condition and a semicolon; no parentheses are added around
        // the condition here.
        stream.append(Assert).append(' ');
        assertStatement.condition.generateExpressionUsing(this);
        stream.append(';');
    }

}
