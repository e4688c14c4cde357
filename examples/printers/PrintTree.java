/*
 * Builds a class demo.Counter from syntax nodes and prints it with JavaSourceToStringGenerator.
 * Its members are a field, a static factory and a method sum whose body uses for, if, while,
 * switch, an endless for with break and a ternary. It then builds demo.Device, whose run method
 * uses the IceTea nodes for allocation kinds, memory start address, direct memory reads and
 * writes, struct size and an assertion on an extern symbol, and prints it with
 * IceteaSourceToStringGenerator. Each ClassDeclaration is created from its name first and only
 * filled in through initialize once its members exist. The members already hold the declaration or
 * a TypeReference to it.
 */
import com.fenreren.icetea.IceteaSourceToStringGenerator;
import com.fenreren.icetea.nodes.AssertStatement;
import com.fenreren.icetea.nodes.DirectReadAccessToMemory;
import com.fenreren.icetea.nodes.DirectWriteAccessToMemory;
import com.fenreren.icetea.nodes.ExternSymbol;
import com.fenreren.icetea.nodes.MemoryStartAddress;
import com.fenreren.icetea.nodes.StructSizeOf;
import com.fenreren.java.JavaSourceToStringGenerator;
import com.fenreren.java.nodes.*;
import com.fenreren.java.nodes.expressions.*;

/**
 * Builds a small syntax tree and prints it as Java source, then as IceTea source.
 * Run: java -cp "$CP" examples/printers/PrintTree.java [outputDir]
 */
public class PrintTree {
    public static void main(String[] args) {
        // The qualified name is given as one char array per segment: package first, then class.
        char[][] name = { "demo".toCharArray(), "Counter".toCharArray() };
        ClassDeclaration counter = new ClassDeclaration(name);
        // self refers to counter before counter is initialized. It serves as the declaring type of
        // count, the return type of make and the type allocated by make.
        TypeReference self = new TypeReference(counter);
        TypeReference intType = TypeReference.getIntReference();

        // Declares private int count = 0.
        FieldDeclaration count = new FieldDeclaration(new Modifiers(Modifiers.AccPrivate), intType, self,
                "count".toCharArray(), new IntegerLiteral(0));
        // One this.count node is shared by the switch default and the ternary, so it appears twice
        // in the tree.
        Expression countAccess = new FieldAccess(count, new ThisExpression());

        // Declares public static Counter make() { return new Counter(); }, with no parameters and
        // no arguments.
        MethodDeclaration make = new MethodDeclaration(counter, Modifiers.newPublicStaticModifiers(),
                "make".toCharArray(), AbstractMethodDeclaration.NoParameters, self,
                new Statement[] { new ReturnStatement(new ObjectAllocation(self, MessageSend.NoArguments)) });

        // values has a one-dimension int array type and no initializer, because it is sum's
        // parameter.
        LocalDeclaration values = new LocalDeclaration(TypeReference.getIntReference(1), "values".toCharArray(), Modifiers.NoModifiers());
        LocalDeclaration i = new LocalDeclaration(intType, "i".toCharArray(), Modifiers.NoModifiers(), new IntegerLiteral(0));
        LocalDeclaration total = new LocalDeclaration(intType, "total".toCharArray(), Modifiers.NoModifiers(), new IntegerLiteral(0));
        // The values[i] node is reused in both the if condition and the compound addition.
        Expression item = new ArrayAccess(new LocalAccess(values), new LocalAccess(i));
        // Builds for (int i = 0; i < values.length; i++) { if (values[i] > 0) total += values[i];
        // }. The ARRAYLENGTH field access stands for values.length.
        Statement loop = new ForStatement(new AbstractVariableDeclaration[] { i },
                new BinaryExpression(Operators.LowerThan, new LocalAccess(i), new FieldAccess(FieldDeclaration.ARRAYLENGTH, new LocalAccess(values))),
                new Expression[] { new IncrementExpression(Operators.PostIncr, new LocalAccess(i), IncrementExpression.Postfix) },
                new Block(new Statement[] {
                    new IfStatement(new BinaryExpression(Operators.GreaterThan, item, new IntegerLiteral(0)),
                        new CompoundAssignment(new LocalAccess(total), item, Operators.AssignmentPlus)) }));
        // Builds while (total > 100) total -= 100. For example, 250 goes to 150 and then to 50.
        Statement drain = new WhileStatement(new BinaryExpression(Operators.GreaterThan, new LocalAccess(total), new IntegerLiteral(100)),
                new CompoundAssignment(new LocalAccess(total), new IntegerLiteral(100), Operators.AssignmentMinus));
        // The switch body is a flat statement list. CaseEntry with a value is case 0, and
        // CaseEntry with no argument is default. Each entry owns the statements up to the next
        // one, so case 0 returns -1 and default assigns total to count.
        Statement choose = new SwitchStatement(new LocalAccess(total), new Statement[] {
                new CaseEntry(new IntegerLiteral(0)), new ReturnStatement(new UnaryExpression(Operators.Minus, new IntegerLiteral(1))),
                new CaseEntry(), new Assignment(countAccess, new LocalAccess(total)) }, intType);
        // Empty initializer and update arrays with a null condition give for (;;), and its body is
        // a single break.
        Statement endless = new ForStatement(new Expression[0], null, new Expression[0], new BreakStatement(null));
        // The total declaration is itself the first statement of sum, followed by the loop, drain,
        // switch and endless for. The method ends with return true ? total : this.count.
        MethodDeclaration sum = new MethodDeclaration(counter, Modifiers.newPublicModifiers(), "sum".toCharArray(),
                new LocalDeclaration[] { values }, intType, new Statement[] { total, loop, drain, choose, endless,
                    new ReturnStatement(new TernaryExpression(new BooleanLiteral(true), new LocalAccess(total), countAccess, intType)) });

        // The field count is passed in the statement array, alongside the two methods.
        counter.initialize(Modifiers.newPublicModifiers(), null, new TypeReference[0], new ConstructorDeclaration[0],
                new MethodDeclaration[] { make, sum }, new Statement[] { count });
        CompilationUnit unit = new CompilationUnit(new char[][] { "demo".toCharArray() }, "Counter".toCharArray(),
                new TypeDeclaration[] { counter });
        JavaSourceToStringGenerator java = new JavaSourceToStringGenerator();
        System.out.println(new String(java.generate(unit)));

        // IceTea: the memory nodes in one method of a class Device.
        ClassDeclaration device = new ClassDeclaration(new char[][] { "demo".toCharArray(), "Device".toCharArray() });
        // Builds a one-dimension byte array type whose dimension 0 is marked read-only; it is the
        // type of run's parameter table.
        TypeReference roBytes = new TypeReference(TypeReference.T_BYTE, 1);
        roBytes.setDimQualifier(0, TypeReference.DimQualifierRo);
        LocalDeclaration table = new LocalDeclaration(roBytes, "table".toCharArray(), Modifiers.NoModifiers());
        // The same Device type is allocated three ways: Map with argument 0, Inline with no
        // arguments, and as an int[4] with Alloca, each kind set after construction.
        ObjectAllocation mapped = new ObjectAllocation(new TypeReference(device), new Expression[] { new IntegerLiteral(0) });
        mapped.setAllocationKind(Allocation.Map);
        ObjectAllocation inline = new ObjectAllocation(new TypeReference(device), MessageSend.NoArguments);
        inline.setAllocationKind(Allocation.Inline);
        ArrayAllocation scratch = new ArrayAllocation(TypeReference.getIntReference(1), new Expression[] { new IntegerLiteral(4) });
        scratch.setAllocationKind(Allocation.Alloca);
        LocalDeclaration chunk = new LocalDeclaration(new TypeReference(device), "chunk".toCharArray(), Modifiers.NoModifiers(), mapped);
        LocalDeclaration other = new LocalDeclaration(new TypeReference(device), "other".toCharArray(), Modifiers.NoModifiers(), inline);
        LocalDeclaration buffer = new LocalDeclaration(TypeReference.getIntReference(1), "buffer".toCharArray(), Modifiers.NoModifiers(), scratch);
        // One chunk access node is shared by MemoryStartAddress and both direct memory accesses.
        Expression chunkAccess = new LocalAccess(chunk);
        // base has an address type over int and starts as the start address of chunk's memory.
        LocalDeclaration base = new LocalDeclaration(new AddressReference(TypeReference.T_INT, 0), "base".toCharArray(), Modifiers.NoModifiers(),
                new MemoryStartAddress(chunkAccess, TypeReference.T_INT));
        // After the four declarations, run writes the struct size of Device into chunk as an int
        // at offset base. It then writes at offset 4 a float read from offset 8, and asserts that
        // the extern symbol _java_heap_start is not 0.
        MethodDeclaration run = new MethodDeclaration(device, Modifiers.newPublicModifiers(), "run".toCharArray(),
                new LocalDeclaration[] { table }, TypeReference.getVoidReference(), new Statement[] {
                    chunk, other, buffer, base,
                    new DirectWriteAccessToMemory(chunkAccess, new LocalAccess(base), new StructSizeOf(new TypeReference(device)), intType, false),
                    new DirectWriteAccessToMemory(chunkAccess, new IntegerLiteral(4), new DirectReadAccessToMemory(chunkAccess, new IntegerLiteral(8), new TypeReference(TypeReference.T_FLOAT), true), new TypeReference(TypeReference.T_FLOAT), false),
                    new AssertStatement(new BinaryExpression(Operators.NotEqual, new ExternSymbol("_java_heap_start".toCharArray(), false), new IntegerLiteral(0))) });
        device.initialize(Modifiers.newPublicModifiers(), null, new TypeReference[0], new ConstructorDeclaration[0],
                new MethodDeclaration[] { run }, new Statement[0]);
        CompilationUnit deviceUnit = new CompilationUnit(new char[][] { "demo".toCharArray() }, "Device".toCharArray(),
                new TypeDeclaration[] { device });
        IceteaSourceToStringGenerator icetea = new IceteaSourceToStringGenerator();
        System.out.println(new String(icetea.generate(deviceUnit)));
        // With a folder argument, both units are also written there through the two-argument
        // generate, and its two results are printed.
        if (args.length > 0) {
            System.out.println("written: " + java.generate(unit, args[0]) + " " + icetea.generate(deviceUnit, args[0]));
        }
    }
}
