package ej.giml;

import ej.nls.NLS;

/**
 * The interface to be implemented to read GIML binaries.
 * 
 */
public interface GIMLReader {

	/**
	 * Initializes this object with the given NLS model.
	 * 
	 * @param model
	 *            the NLS model to be used by this object.
	 */
	void initialize(NLS nls);


	/**
	 * Reads a signed varint from the input stream.
	 * 
	 * @return a signed varint in [(-2^31); (2^31)-1].
	 */
	int readVarSInt();


	/**
	 * Reads a unsigned varint from the input stream.
	 * 
	 * @return a unsigned varint in [0; (2^32)-1].
	 */
	int readVarUInt();


	/**
	 * Reads a varlong from the input stream.
	 * 
	 * @return a varlong in [(-2^63); (2^63)-1].
	 */
	long readVarLong();


	/**
	 * Reads a boolean from the input stream.
	 * 
	 * @return <code>true</code> if the storage value is 1, <code>false</code>
	 *         otherwise.
	 */
	boolean readBoolean();


	/**
	 * Reads a float from the input stream.
	 * <p>
	 * The float is stored in the IEEE 754 "single format" binary floating-point
	 * format.
	 * </p>
	 * 
	 * @return the corresponding float.
	 */
	float readFloat();


	/**
	 * Reads a IEEE 754 "double format" double from the input stream.
	 * <p>
	 * The double is stored in the IEEE 754 "double format" binary floating-point
	 * format.
	 * </p>
	 * 
	 * @return the corresponding double.
	 */
	double readDouble();


	/**
	 * Reads a string from the input stream.
	 * <p>
	 * A string is stored as an array of indexes in the string table of the NLS
	 * model. These indexes are encoded as varuint.
	 * </p>
	 * 
	 * @return the string read from the input stream.
	 */
	String readString();


	/**
	 * Change the current position in the stream to <code>position</code>
	 * (relatively to the current position).
	 * 
	 * @param position
	 *            the new position in the stream
	 */
	void seek(int position) throws IllegalArgumentException;


	/**
	 * Reads the binary identifier from the input stream.
	 * 
	 * @return the binary identifier.
	 */
	long getBinaryId();

}
