/*
 * Builds French and Spanish locales that share the same five message keys and runs NLSGenerator
 * over them with a key-to-id map and a plain byte encoder. It then compares the written binary
 * file byte for byte with an expected concatenation of strings. The expected bytes list each
 * locale's name, display name and translations, but strings already emitted are not repeated, so
 * the three renamed French copies add only their names.
 */
package com.fenreren.nls.generator.test;

import com.fenreren.nls.StringEncoder;
import com.fenreren.nls.generator.NLSGenerator;
import com.fenreren.nls.generator.NLSGeneratorException;
import com.fenreren.nls.generator.NLSLocale;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Assert;
import org.junit.Ignore;
import org.junit.Test;

/**
 *
 * JUnit test of {@link NLSGenerator}.
 *
 */
public class TestNLSGenerator {

	/**
	 * Translated values: the French and Spanish locales map the same English keys declared below
	 * to these strings, and their bytes appear directly in the expected output.
	 */
	private static final String CINQ = "cinq"; //$NON-NLS-1$
	private static final String DEUX = "deux"; //$NON-NLS-1$
	private static final String UN = "un"; //$NON-NLS-1$
	private static final String BONJOUR_LE_MONDE = "Bonjour le monde"; //$NON-NLS-1$
	private static final String UN_OISEAU = "un oiseau"; //$NON-NLS-1$
	private static final String CINCO = "cinco"; //$NON-NLS-1$
	private static final String DOS = "dos"; //$NON-NLS-1$
	private static final String UNO = "uno"; //$NON-NLS-1$
	private static final String HOLA_MUNDO = "Hole mundo"; //$NON-NLS-1$
	private static final String UN_PAJARO = "un pajaro"; //$NON-NLS-1$
	private static final String ONE = "one"; //$NON-NLS-1$
	private static final String TWO = "two"; //$NON-NLS-1$
	private static final String HELLO_WORLD = "hello_world"; //$NON-NLS-1$
	private static final String A_BIRD = "a_bird"; //$NON-NLS-1$
	private static final String FIVE = "five"; //$NON-NLS-1$

	@Test
	public void test() throws NLSGeneratorException, IOException {
		Set<NLSLocale> locales = new HashSet<NLSLocale>();
		NLSLocale localeFr = createFrLocale();
		locales.add(localeFr);
		// Adding the same instance again leaves the HashSet unchanged.
		locales.add(localeFr); // same so same
		// A fresh locale with identical content; whether it merges with the first entry depends on
		// NLSLocale equality.
		locales.add(createFrLocale()); // same so same
		localeFr = createFrLocale();
		localeFr.setLocaleName("fr2");
		locales.add(localeFr);
		localeFr = createFrLocale();
		localeFr.setLocaleName("fr3");
		locales.add(localeFr);
		localeFr = createFrLocale();
		localeFr.setLocaleName("fr4");
		locales.add(localeFr);
		locales.add(createFrLocale());
		locales.add(createEsLocale());

		// Numeric ids for each message key, passed to the generator alongside the locales.
		Map<String, Integer> m = new HashMap<String, Integer>();
		m.put(HELLO_WORLD, new Integer(3));
		m.put(A_BIRD, new Integer(4));
		m.put(FIVE, new Integer(5));
		m.put(TWO, new Integer(2));
		m.put(ONE, new Integer(1));

		File outPutDir = Helper.createTmpDir();
		// The last two arguments give the binary's base name and its relative folder, which
		// together form the path checked below.
		NLSGenerator nlsGenerator = new NLSGenerator(locales, m, outPutDir, new StringEncoding(), "testnls", "com/fenreren/nls");
		nlsGenerator.generate();

		File generatedNlsBinaryFile = new File(outPutDir, "com/fenreren/nls/testnls.bin");
		Assert.assertTrue(generatedNlsBinaryFile.exists());
		Assert.assertTrue(generatedNlsBinaryFile.isFile());

		byte[] binaryData = Helper.getInputStreamByteArray(new FileInputStream(generatedNlsBinaryFile));
		Assert.assertTrue(binaryData != null);

		// Expected layout is Spanish first, then French, each as locale name, display name and
		// then translations in the order of their ids 1 to 5 (one, two, hello_world, a_bird,
		// five).
		ByteArrayOutputStream expectedOut = new ByteArrayOutputStream();
		expectedOut.write("es".getBytes());
		expectedOut.write("spanish".getBytes());
		expectedOut.write(UNO.getBytes());
		expectedOut.write(DOS.getBytes());
		expectedOut.write(HOLA_MUNDO.getBytes());
		expectedOut.write(UN_PAJARO.getBytes());
		expectedOut.write(CINCO.getBytes());

		expectedOut.write("fr".getBytes());
		expectedOut.write("french".getBytes());
		expectedOut.write(UN.getBytes());
		expectedOut.write(DEUX.getBytes());
		expectedOut.write(BONJOUR_LE_MONDE.getBytes());
		expectedOut.write(UN_OISEAU.getBytes());
		expectedOut.write(CINQ.getBytes());

		// fr2, fr3 and fr4 carry the same display name and translations as fr, so only their new
		// locale names appear here.
		expectedOut.write("fr2".getBytes());
		expectedOut.write("fr3".getBytes());
		expectedOut.write("fr4".getBytes());

		Assert.assertArrayEquals(expectedOut.toByteArray(), binaryData);

	}

	private NLSLocale createFrLocale() {
		NLSLocale locale = new NLSLocale("fr", "french");
		locale.addTranslation(ONE, UN);
		locale.addTranslation(TWO, DEUX);
		locale.addTranslation(HELLO_WORLD, BONJOUR_LE_MONDE);
		locale.addTranslation(A_BIRD, UN_OISEAU);
		locale.addTranslation(FIVE, CINQ);
		return locale;
	}

	private NLSLocale createEsLocale() {
		NLSLocale locale = new NLSLocale("es", "spanish");
		locale.addTranslation(ONE, UNO);
		locale.addTranslation(TWO, DOS);
		locale.addTranslation(HELLO_WORLD, HOLA_MUNDO);
		locale.addTranslation(A_BIRD, UN_PAJARO);
		locale.addTranslation(FIVE, CINCO);
		return locale;
	}

	@Ignore
	class StringDecoder {
		String decodeString(byte[] bytes, int offset, int length) {
			return new String(bytes, offset, length);
		}
	}

	@Ignore
	public class StringEncoding extends StringEncoder {

		/**
		 * Uses the platform default charset, matching the getBytes calls that build the expected
		 * bytes, so both sides encode identically.
		 */
		@Override
		public byte[] encodeString(String string) {
			return string.getBytes();
		}

		@Override
		public String decodeString(byte[] bytes) {
			return new String(bytes);
		}
	}

}
