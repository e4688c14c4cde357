package com.fenreren.giml.generator;

/**
 * Constants of the GIML generator.
 */
public interface GIMLGeneratorConstants {

	/**
	 * How a factory reads the elements of its node: none; each present element once, in the
	 * order of the node or sorted by name; or, for a description with elements of more than one
	 * occurrence, for each element name of the description sorted by name, a count then that many
	 * elements.
	 */
	enum FactoryType {
		NoElement, OrderedElements, NotOrderedElements, OrderedArrayElements, NotOrderedArrayElements
	}
}
