/*
 * Runs a read-back test of a GIMLReader, which it gets from the dependency-injection service
 * loader for one bundled .giml resource. testReader calls the check methods in a fixed order. Each
 * check pulls the next values from the same reader and compares them with hard-coded expectations
 * through CheckHelper, so the order of reads must match the order in which the file's data was
 * laid out. SimpleNLS makes every NLS lookup return its numeric ID as text, which is what the NLS
 * string checks expect. The seek check runs last because it repositions the reader.
 */
package com.fenreren.giml.runtime.reader.test;

import com.fenreren.giml.runtime.reader.GIMLReaderFactory;
import com.fenreren.testsuite.support.CheckHelper;

import ej.components.dependencyinjection.ServiceLoaderFactory;
import ej.giml.GIMLReader;
import ej.nls.NLS;

import java.io.IOException;

/**
 * This class will simply check that the GIMLReader is working fine
 */
public class GIMLReaderCompactedTest {   
	public static void main(String[] args) throws IOException {
		GIMLReaderFactory readerFactory = ServiceLoaderFactory.getServiceLoader().getService(GIMLReaderFactory.class);
	    // Every expected value in the checks below depends on the exact content of this resource.
	    GIMLReader reader = readerFactory.newGIMLReader("/com/fenreren/giml/runtime/reader/test/testfile.giml");
	    testReader(GIMLReaderCompactedTest.class, reader);
	    CheckHelper.endCheck(GIMLReaderCompactedTest.class);
	}

	/**
	 * Test a GIMLReader
	 * @param clazz
	 * @param reader
	 */
	public static void testReader(Class clazz, GIMLReader reader) {		
		
		// initialize runs before any read and hands the reader the SimpleNLS used to turn NLS
		// string IDs into text.
		reader.initialize(new SimpleNLS());
		// Reordering, adding or removing a single read here or inside a check shifts every later
		// read onto the wrong data, so all following checks fail.
		checkVarUInt(clazz, reader);
		checkVarSInt(clazz, reader);
		checkVarLong(clazz, reader);
		checkNLSString(clazz, reader);
		checkNonNLSString(clazz, reader);
		checkNonNLSUTF8String(clazz, reader);
		checkFloat(clazz, reader);
		checkDouble(clazz, reader);
		checkBoolean(clazz, reader);
		// Runs last because seeking moves the read position away from the sequential stream the
		// earlier checks consume.
		checkSeekPosition(clazz, reader);
	}
	
	/**
	 * checks of the long encoding
	 * @param clazz
	 * @param reader
	 */
	public static void checkVarLong (Class clazz, GIMLReader reader)
    {
        // Covers 0, 1, -1 (all bits set), Long.MAX_VALUE and one below it, Long.MIN_VALUE and one
        // above it; labels print the value in decimal, so 0xffffffffffffffffL appears as
        // "errlong_-1".
        long value   = 0x0;
        CheckHelper.check(clazz, "errlong_" + value, reader.readVarLong(), value);

        value   = 0x1;
        CheckHelper.check(clazz, "errlong_" + value, reader.readVarLong(), value);

        value   = 0xffffffffffffffffL;
        CheckHelper.check(clazz, "errlong_" + value, reader.readVarLong(), value);

        value   = 0x7fffffffffffffffL;
        CheckHelper.check(clazz, "errlong_" + value, reader.readVarLong(), value);

        value   = 0x7ffffffffffffffeL;
        CheckHelper.check(clazz, "errlong_" + value, reader.readVarLong(), value);

        value   = 0x8000000000000000L;
        CheckHelper.check(clazz, "errlong_" + value, reader.readVarLong(), value);

        value   = 0x8000000000000001L;
        CheckHelper.check(clazz, "errlong_" + value, reader.readVarLong(), value);

    }

	/**
	 * checks of the int encoding
	 * @param clazz
	 * @param reader
	 */
	public static void checkVarUInt (Class clazz, GIMLReader reader)
	{
		
		int value;
		int valuePlusOne;
		int valuePlus27;
		// Value = 0;
		value = 0;
		CheckHelper.check(clazz, "err0", reader.readVarUInt(), value);

        // Val <= 0x7F     
		CheckHelper.check(clazz, "err1", reader.readVarUInt(), 27);
		// Each block below reads the top of a range, one past it and 27 past it, e.g. 127, 128 and
		// 154 around 0x7F.
		value = Byte.MAX_VALUE;
		valuePlusOne = value+1;
		valuePlus27 = value + 27;
		CheckHelper.check(clazz, "err1_" + value, reader.readVarUInt(), value);
		CheckHelper.check(clazz, "err2_" + value, reader.readVarUInt(), valuePlusOne);
		CheckHelper.check(clazz, "err3_" + value, reader.readVarUInt(), valuePlus27);
		
        //Val <= 0x3FFF
		value = 0x3FFF;
		// Here the three reads are 16383, 16384 and 16410.
		valuePlusOne = value+1;
		valuePlus27 = value + 27;
		CheckHelper.check(clazz, "err1_" + value, reader.readVarUInt(), value);
		CheckHelper.check(clazz, "err2_" + value, reader.readVarUInt(), valuePlusOne);
		CheckHelper.check(clazz, "err3_" + value, reader.readVarUInt(), valuePlus27);
        //Val <= 0x1FFFFF
		value = 0x01fffff;
		// 0x1fffff gives 2097151, then 2097152 and 2097178.
		valuePlusOne = value+1;
		valuePlus27 = value + 27;
		CheckHelper.check(clazz, "err1_" + value, reader.readVarUInt(), value);
		CheckHelper.check(clazz, "err2_" + value, reader.readVarUInt(), valuePlusOne);
		CheckHelper.check(clazz, "err3_" + value, reader.readVarUInt(), valuePlus27);
        //Val <= 0xFFFFFFF
		value = 0x0fffffff;
		// 0x0fffffff gives 268435455, then 268435456 and 268435482.
		valuePlusOne = value+1;
		valuePlus27 = value + 27;
		CheckHelper.check(clazz, "err1_" + value, reader.readVarUInt(), value);
		CheckHelper.check(clazz, "err2_" + value, reader.readVarUInt(), valuePlusOne);
		CheckHelper.check(clazz, "err3_" + value, reader.readVarUInt(), valuePlus27);
        //Val <= 0xFFFFFFFF
		value = -1; //0xffffffff
		// readVarUInt returns a Java int, so unsigned values of 2^31 or more come back negative;
		// -1 is the 32-bit all-ones value.
		CheckHelper.check(clazz, "err1_" + value, reader.readVarUInt(), value);
		
		// The negative expectations below are large unsigned values seen through a signed int,
		// e.g. -492101934 is 3802865362 (4294967296 - 492101934).
		CheckHelper.check(clazz, "err4", reader.readVarUInt(), 42);
		CheckHelper.check(clazz, "err5", reader.readVarUInt(), 9398);
		CheckHelper.check(clazz, "err6", reader.readVarUInt(), 1395942);
		CheckHelper.check(clazz, "err7", reader.readVarUInt(), -492101934);
        CheckHelper.check(clazz, "err8", reader.readVarUInt(), -1565843758);
		CheckHelper.check(clazz, "err9", reader.readVarUInt(), 1655381714);
	}

	/**
	 * checks of the int encoding
	 * @param clazz
	 * @param reader
	 */
	public static void checkVarSInt (Class clazz, GIMLReader reader)
	{
		
		int value;
		int negValue;
		
		// Value = 0;
		value = 0;
		// The first two reads are 0 and 27.
		negValue = 27;
		CheckHelper.check(clazz, "err1_" + value, reader.readVarSInt(), value);
		CheckHelper.check(clazz, "err2_" + value, reader.readVarSInt(), negValue);
		
        //Val <= 0x3F
		value = 63;
		// Each block reads value, -(value + 1), value + 1 and -(value + 2); for 63 that is 63,
		// -64, 64 and -65.
		negValue = -(value + 1);
		CheckHelper.check(clazz, "err1_" + value, reader.readVarSInt(), value);
		CheckHelper.check(clazz, "err1_" + negValue, reader.readVarSInt(), negValue);
		CheckHelper.check(clazz, "err1_" + value + 1, reader.readVarSInt(), value + 1);
		CheckHelper.check(clazz, "err1_" + ( negValue - 1) , reader.readVarSInt(), negValue - 1); //-65
        //Val <= 0x1FFF
		value =  0x1FFF;
		// For 0x1FFF the four reads are 8191, -8192, 8192 and -8193.
		negValue = -(value + 1);
		CheckHelper.check(clazz, "err1_" + value, reader.readVarSInt(), value);
		CheckHelper.check(clazz, "err1_" + negValue, reader.readVarSInt(), negValue);
		CheckHelper.check(clazz, "err1_" + value + 1, reader.readVarSInt(), value + 1);
		CheckHelper.check(clazz, "err1_" + ( negValue - 1) , reader.readVarSInt(), negValue - 1);

        //Val <= 0xFFFFF
		value =  0xFFFFF;
		negValue = -(value + 1);
		CheckHelper.check(clazz, "err1_" + value, reader.readVarSInt(), value);
		CheckHelper.check(clazz, "err1_" + negValue, reader.readVarSInt(), negValue);
		CheckHelper.check(clazz, "err1_" + value + 1, reader.readVarSInt(), value + 1);
		CheckHelper.check(clazz, "err1_" + ( negValue - 1) , reader.readVarSInt(), negValue - 1);

        //Val <= 0x7FFFFFF
		value =  0x7FFFFFF;
		// For 0x7FFFFFF the four reads are 134217727, -134217728, 134217728 and -134217729.
		negValue = -(value + 1);
		CheckHelper.check(clazz, "err1_" + value, reader.readVarSInt(), value);
		CheckHelper.check(clazz, "err1_" + negValue, reader.readVarSInt(), negValue);
		CheckHelper.check(clazz, "err1_" + value + 1, reader.readVarSInt(), value + 1);
		CheckHelper.check(clazz, "err1_" + ( negValue - 1) , reader.readVarSInt(), negValue - 1);

		// The two int extremes, read in the order MIN then MAX.
		value = Integer.MIN_VALUE;
		negValue = Integer.MAX_VALUE;
		CheckHelper.check(clazz, "err1_" + value, reader.readVarSInt(), value);
		CheckHelper.check(clazz, "err1_" + negValue, reader.readVarSInt(), negValue);

		//small negative numbers
		CheckHelper.check(clazz, "err1_-1" , reader.readVarSInt(), -1);
		// -129, -16385, -2097153 and -268435457 each have a magnitude one past 2^7, 2^14, 2^21 and
		// 2^28, the same boundaries used in checkVarUInt.
		CheckHelper.check(clazz, "err1_-2" , reader.readVarSInt(), -2);
		CheckHelper.check(clazz, "err1_-129" , reader.readVarSInt(), -129);
		CheckHelper.check(clazz, "err1_-16385" , reader.readVarSInt(), -16385);
		CheckHelper.check(clazz, "err1_-2097153" , reader.readVarSInt(), -2097153);
		CheckHelper.check(clazz, "err1_-268435457" , reader.readVarSInt(), -268435457);
		CheckHelper.check(clazz, "err1_-1342177281" , reader.readVarSInt(), -1342177281);

		// 1879048191 is 0x6FFFFFFF, one below 0x70000000.
		CheckHelper.check(clazz, "err1_1879048191" , reader.readVarSInt(), 1879048191);
		
		
		
	}	
	
	/**
	 * Minimal NLS that returns message IDs as strings
	 */
	static class SimpleNLS extends NLS {
        /**
         * No locale state is kept, so nothing set here changes later lookups.
         */
        public void setCurrentLocale(String locale) {
              // Do nothing, just used to create a basic NLS instance.
        }

        /**
         * The locale argument is ignored and every lookup goes through getMessage(int).
         */
        public String getMessage(int messageID, String locale) {
              return getMessage(messageID);
        }

        /**
         * checkNLSString depends on this: message IDs 0, 54, 63 and 64 come back as the strings
         * "0", "54", "63" and "64".
         */
        @Override
        public String getMessage(int messageID) {
              // For readability, just put the ID as a string instead of the real message.
              return Integer.toString(messageID);
        }

        /**
         * The display name, the current locale and the locale list are all empty, because the test
         * never reads them.
         */
        public String getDisplayName(String locale) {
              return "";
        }

        public String getCurrentLocale() {
              return "";
        }

        public String[] getAvailableLocales() {
             return new String[] { };
        }
    }	
	
	/**
	 * checks if the NLS string are correctly read from file
	 * @param clazz
	 * @param reader
	 */
	public static void checkNLSString (Class clazz, GIMLReader reader)
	{		
		// These four entries are NLS references, so readString returns the text SimpleNLS gives
		// for each ID, not text stored in the file.
		String strRead = reader.readString();
		CheckHelper.check(clazz, "errNLSString1", strRead, "0");
		strRead = reader.readString();
		CheckHelper.check(clazz, "errNLSString2", strRead, "54");
		strRead = reader.readString();
		CheckHelper.check(clazz, "errNLSString3", strRead, "63");
		strRead = reader.readString();
		CheckHelper.check(clazz, "errNLSString4", strRead, "64");
	}

	/**
	 * checks if the NonNLS string are correctly read from file
	 * @param clazz
	 * @param reader
	 */
	public static void checkNonNLSString (Class clazz, GIMLReader reader)
	{
		// Five copies of a 28-character sentence give 140 characters, far longer than the other
		// strings read here.
		final String strTest =
				"This is a very long string. " +
				"This is a very long string. " +
				"This is a very long string. " +
				"This is a very long string. " +
				"This is a very long string. ";
		// The same readString call now returns text stored inline in the file, so the file itself
		// decides whether an entry is an NLS ID or literal text.
		String strRead = reader.readString();
		CheckHelper.check(clazz, "errString1", strRead, "yahoo!");
		strRead = reader.readString();
		CheckHelper.check(clazz, "errString2", strRead, "yop");
		strRead = reader.readString();
		CheckHelper.check(clazz, "errString3", strRead, "yahoo!");
		strRead = reader.readString();
		CheckHelper.check(clazz, "errString4", strRead, strTest);
	}
	
	/**
	 * checks if the NonNLS UTF8 string are correctly read from file
	 * @param clazz
	 * @param reader
	 */
	public static void checkNonNLSUTF8String (Class clazz, GIMLReader reader)
	{
		// The 'Ÿ' character (U+0178) is outside ASCII and takes two bytes in UTF-8, so this checks
		// multibyte decoding between ASCII runs.
		final String strTest =
				"abcdefg" +
				'Ÿ' +
				"hijkl";
		
		String strRead = reader.readString();
		CheckHelper.check(clazz, "errStringUTF8", strRead, strTest);
	}	

	/**
	 * Test of float readings
	 * @param clazz
	 * @param reader
	 */
	private static void checkFloat(Class clazz, GIMLReader reader)
	{
		float flValueRead = reader.readFloat();
		// The expected value is the float rounding of 1.03245, so the comparison is against single
		// precision rather than the double literal.
		CheckHelper.check(clazz, "checkFloat1", flValueRead, (float)1.03245);
	}

	/**
	 * Test of double readings
	 * @param clazz
	 * @param reader
	 */
	private static void checkDouble(Class clazz, GIMLReader reader)
	{
		// The same literal kept at double precision, so a read that only kept float precision
		// would not match.
		final double flTest = (double)1.03245;
		double dbValueRead = reader.readDouble();
		CheckHelper.check(clazz, "checkDouble1", dbValueRead, flTest);
	}

	/**
	 * Test of boolean readings
	 * @param clazz
	 * @param reader
	 */
	private static void checkBoolean(Class clazz, GIMLReader reader)
	{
		// Two consecutive reads, expected true then false.
		boolean bValueRead = reader.readBoolean();
		CheckHelper.check(clazz, "checkBoolean1", bValueRead, true);
		bValueRead = reader.readBoolean();
		CheckHelper.check(clazz, "checkBoolean2", bValueRead, false);
	}

	/**
	 * Test of seek position
	 * @param clazz
	 * @param reader
	 */
	private static void checkSeekPosition(Class clazz, GIMLReader reader)
	{
		// Positions are visited out of order, and 5 is visited twice, so each read must depend
		// only on the seek target and not on the previous position.
		boolean bException = false;
		reader.seek(0);
		int ilExpectedValue = 91;
		int ilRead = reader.readVarUInt();
		CheckHelper.check(clazz, "checkSeekPosition1", ilRead, ilExpectedValue);
		reader.seek(3);
		ilExpectedValue = 93;
		ilRead = reader.readVarUInt();
		CheckHelper.check(clazz, "checkSeekPosition3", ilRead, ilExpectedValue);
		
		reader.seek(9);
		ilExpectedValue = 99;
		ilRead = reader.readVarUInt();
		CheckHelper.check(clazz, "checkSeekPosition3", ilRead, ilExpectedValue);
		
		reader.seek(1);
		ilExpectedValue = 92;
		ilRead = reader.readVarUInt();
		CheckHelper.check(clazz, "checkSeekPosition3", ilRead, ilExpectedValue);
		
		reader.seek(5);
		ilExpectedValue = 95;
		ilRead = reader.readVarUInt();
		CheckHelper.check(clazz, "checkSeekPosition3", ilRead, ilExpectedValue);
		
		reader.seek(4);
		ilExpectedValue = 94;
		ilRead = reader.readVarUInt();
		CheckHelper.check(clazz, "checkSeekPosition3", ilRead, ilExpectedValue);
		
		reader.seek(8);
		ilExpectedValue = 98;
		ilRead = reader.readVarUInt();
		CheckHelper.check(clazz, "checkSeekPosition3", ilRead, ilExpectedValue);
		
		reader.seek(6);
		ilExpectedValue = 96;
		ilRead = reader.readVarUInt();
		CheckHelper.check(clazz, "checkSeekPosition3", ilRead, ilExpectedValue);
		
		reader.seek(7);
		ilExpectedValue = 97;
		ilRead = reader.readVarUInt();
		CheckHelper.check(clazz, "checkSeekPosition3", ilRead, ilExpectedValue);
		
		reader.seek(5);
		ilExpectedValue = 95;
		ilRead = reader.readVarUInt();
		CheckHelper.check(clazz, "checkSeekPosition3", ilRead, ilExpectedValue);
		
		try
		{
			// Position 11 lies beyond the seekable data and must throw IllegalArgumentException;
			// if seek returns normally, the check below records a failure.
			reader.seek(11);
			CheckHelper.check(clazz, "checkSeekPosition2", false);
		}
		catch(IllegalArgumentException iae)
		{
			bException = true;
		}
		// Passes only when the catch block above ran.
		CheckHelper.check(clazz, "checkSeekPosition IllegalArgument",
				bException);
	}
}
