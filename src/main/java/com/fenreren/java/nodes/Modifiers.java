/*
 * Holds a set of modifier flags as bits of one int. Each isX method tests its flag with a bitwise
 * AND, and the static factories build common combinations as new instances.
 */
package com.fenreren.java.nodes;

import com.fenreren.java.JavaSourceGenerator;

public class Modifiers extends JavaSourceNode {
    /**
     * Flags combine with |: newPublicStaticFinalModifiers gives 0x0001 | 0x0008 | 0x0010 = 0x0019.
     */
    public  int         bits;
    public static final int  AccNoModifier = 0;
    public static final int  AccPublic = 0x0001;
    public static final int  AccPrivate = 0x0002;
    public static final int  AccProtected = 0x0004;
    public static final int  AccStatic = 0x0008;
    public static final int  AccFinal = 0x0010;
    public static final int  AccSuper = 0x0020;
    /**
     * Shares 0x0020 with AccSuper, so isSynchronized is true whenever that bit is set, and the two
     * flags cannot be told apart.
     */
    public static final int  AccSynchronized = AccSuper;
    public static final int  AccVolatile = 0x0040;
    public static final int  AccTransient = 0x0080;
    public static final int  AccNative = 0x0100;
    public static final int  AccInterface = 0x0200;
    public static final int  AccAbstract = 0x0400;
    public static final int  AccStrictfp = 0x0800;
    public static final int  AccSynthetic = 0x400000;
    public static final int  AccDeprecated = 0x800000;
    public static final int  AccUpper = 0x1000;

    public Modifiers(int bits){
        this.bits = bits;
    }
    /**
     * Leaves bits at 0, the same as NoModifiers.
     */
    public Modifiers(){
    }

    public static Modifiers newPublicStaticFinalModifiers()
    {
        return new Modifiers(AccPublic|AccStatic|AccFinal);
    }
    public static Modifiers newPublicStaticModifiers()
    {
        return new Modifiers(AccPublic|AccStatic);
    }
    

    public static Modifiers newPublicModifiers(){
        return new Modifiers(AccPublic);
    }
    /**
     * Returns a new instance on each call, so changing its bits does not affect other nodes.
     */
    public static Modifiers NoModifiers() {
      return new Modifiers(AccNoModifier);
    }
    public void generateUsing(JavaSourceGenerator gen) {
        gen.generateModifiers(this);
    }


    /**
     * Each test is true if its bit is set, whatever other bits are present; with bits 0x0401, both
     * isAbstract and isPublic return true.
     */
    public boolean isAbstract() {
        if ((bits & AccAbstract) != 0) return true;

        return false;
    }
    public boolean isDeprecated() {
        if ((bits & AccDeprecated) != 0) return true;

        return false;
    }
    public boolean isFinal() {
        if ((bits & AccFinal) != 0) return true;

        return false;
    }
    public boolean isNative() {
        if ((bits & AccNative) != 0) return true;

        return false;
    }
    public boolean isSynchronized() {
        if ((bits & AccSynchronized) != 0) return true;

        return false;
    }
    public boolean isPrivate() {
        if ((bits & AccPrivate) != 0) return true;

        return false;
    }
    public boolean isProtected() {
        if ((bits & AccProtected) != 0) return true;

        return false;
    }
    public boolean isPublic() {
        if ((bits & AccPublic) != 0) return true;

        return false;
    }

    public boolean isStatic() {
        if ((bits & AccStatic) != 0) return true;

        return false;
    }


    public boolean isSynthetic() {
        if ((bits & AccSynthetic) != 0) return true;

        return false;
    }
    public boolean isVolatile() {
        if ((bits & AccVolatile) != 0) return true;

        return false;
    }

    /**
     * Tests the 0x0200 bit, separate from the node classes' own isInterface methods.
     */
    public boolean isInterface() {
        if ((bits & AccInterface) != 0) return true;

        return false;
    }
    

}
