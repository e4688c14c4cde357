/*
 * Stand-in for the device runtime's kernel and features API, which no registry serves: only what
 * the dynamic feature loader and its host use.
 */
package ej.kf;

/**
 * A feature loaded by a feature loader, known by its section descriptor.
 */
public class Feature {

	private final long sectionDescriptor;

	/**
	 * @param loader the loader that loaded the feature
	 */
	public Feature(Object loader, long sectionDescriptor) {
		this.sectionDescriptor = sectionDescriptor;
	}

	public long getSectionDescriptor() {
		return sectionDescriptor;
	}
}
