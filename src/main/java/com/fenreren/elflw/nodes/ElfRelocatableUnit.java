package com.fenreren.elflw.nodes;

/**
 * A loaded relocatable ELF32 file (ET_REL).
 */
public class ElfRelocatableUnit extends ElfUnit {
}
