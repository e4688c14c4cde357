/*
 * Holds ten int constants named id1 to id10 with values 0, 1 and 3 through 10, so no constant
 * equals 2.
 */
package com.fenreren.giml.runtime.reader.test;

public interface RootIds {
    public static final int id2 = 0x1;
    public static final int id1 = 0x0;
    public static final int id6 = 0x6;
    public static final int id5 = 0x5;
    public static final int id10 = 0xa;
    public static final int id4 = 0x4;
    public static final int id3 = 0x3;
    public static final int id9 = 0x9;
    public static final int id8 = 0x8;
    public static final int id7 = 0x7;
}
