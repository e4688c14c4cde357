package com.fenreren.elflw.nodes;

/**
 * An allocated section with contents (SHT_PROGBITS), copied into its memory block by the loader.
 */
public class ProgAllocationSection extends AllocationSection {
}
