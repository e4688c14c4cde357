package ej.giml;

import java.util.NoSuchElementException;

/**
 * The interface to be implemented to provide GIML factory objects and methods.
 * 
 */
public interface GIMLFactoryProvider {

	/**
	 * Initializes this object with the given reader.
	 * 
	 * @param reader
	 *            the reader to be used by this object.
	 */
	void initialize(GIMLReader reader);


	/**
	 * Creates the object having given identifier.
	 * 
	 * @param objId
	 *            the identifier of the object to be created.
	 */
	Object createGIMLObject(int objId) throws NoSuchElementException;


	/**
	 * Executes the GIML code having given identifier.
	 * 
	 * @param methodId
	 *            the identifier of the method to be executed.
	 * @throws Throwable
	 *             if the executed code throws.
	 */
	Object executeGIMLCode(int methodId) throws Throwable;

}
