/*
 * Two integer ids for memory kinds: RAM is 0, ROM is 1.
 */
package com.fenreren.icetea.nodes;

public interface Memories {

    int RAM = 0;
    int ROM = 1;
}
