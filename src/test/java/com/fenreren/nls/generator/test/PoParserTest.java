/*
 * Checks that PoParser and NLSGenerator work together, end to end. The test writes gettext files
 * into a temporary tree and parses the ones whose names start with a prefix. It then hands the
 * parsed locales, with ids assigned by the test, to the generator. Last, it reads back the
 * generated constants class, the binary string table, the XML offset arrays and the property
 * lists. A second test checks that a syntax error is reported with the file it came from. The
 * helpers at the end decode the XML offsets and compare each offset against the bytes that
 * StringEncoder gives for the expected string.
 */
package com.fenreren.nls.generator.test;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.fenreren.nls.StringEncoder;
import com.fenreren.nls.generator.NLSGenerator;
import com.fenreren.nls.generator.NLSLocale;
import com.fenreren.nls.generator.PoParser;

public class PoParserTest {

	/**
	 * A header entry (empty msgid) giving the language and team, then a plain entry, an accented
	 * id, a fuzzy entry, a plural entry and an obsolete "#~" entry, so each kind is checked
	 * against the expected keys and strings.
	 */
	static final String FR = "msgid \"\"\nmsgstr \"\"\n\"Content-Type: text/plain; charset=UTF-8\\n\"\n\"Language-Team: Français\\n\"\n\"Language: fr\\n\"\n\n"
			+ "msgid \"Hello World !\"\nmsgstr \"Bonjour le monde !\"\n\n"
			+ "msgid \"Été\"\nmsgstr \"L'été\"\n\n"
			+ "#, fuzzy\nmsgid \"Save\"\nmsgstr \"Enregistrer\"\n\n"
			+ "msgid \"One file\"\nmsgid_plural \"%d files\"\nmsgstr[0] \"Un fichier\"\nmsgstr[1] \"%d fichiers\"\n\n"
			+ "#~ msgid \"Old\"\n#~ msgstr \"Ancien\"\n";
	static final String ES = "msgid \"Hello World !\"\nmsgstr \"Hola mundo !\"\n";

	static File write(File dir, String name, String content) throws IOException {
		File file = new File(dir, name);
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test
	public void generatesFromPoFiles() throws Exception {
		File po = Helper.createTmpDir();
		write(po, "app_fr.po", FR);
		// The anonymous File subclass runs mkdir in its initializer, so the subdirectory exists
		// before the write; finding app_es.po there shows that the parser searches subdirectories.
		write(new File(po, "sub") {{ mkdir(); }}, "app_es.po", ES);
		// The name lacks the "app_" prefix, so none of this content may reach the keys or locales.
		write(po, "other_de.po", "garbage");
		PoParser parser = new PoParser(po, "app_");
		parser.parse();
		// Keys come from the fuzzy entry and the two plain entries only; the header, the plural
		// entry and the obsolete entry give none. The expected forms show the mapping, e.g. "Hello
		// World !" gives Hello_World__ (both spaces and the "!" become underscores) and "Été"
		// gives Ete.
		assertEquals(new java.util.HashSet<String>(Arrays.asList("Hello_World__", "Ete", "Save")), parser.getMessagesKeys());
		Map<String, NLSLocale> locales = new HashMap<String, NLSLocale>();
		for (NLSLocale locale : parser.getLocales()) locales.put(locale.getLocaleName(), locale);
		assertEquals("Français", locales.get("fr").getDisplayName());
		// The Spanish file has no header, so the locale name and display name both fall back to
		// the file's base name, app_es.
		assertEquals("app_es", locales.get("app_es").getDisplayName());

		// The ids fix the row of each message in every locale array: row 0 is the display name,
		// then id 1 (Ete), 2 (Hello_World__) and 3 (Save).
		Map<String, Integer> ids = new HashMap<String, Integer>();
		ids.put("Ete", 1);
		ids.put("Hello_World__", 2);
		ids.put("Save", 3);
		File out = Helper.createTmpDir();
		new NLSGenerator(parser.getLocales(), ids, out, new StringEncoder(), "app", "com/example").generate();

		String java = new String(Files.readAllBytes(new File(out, "com/example/APP.java").toPath()));
		assertTrue(java, java.contains("package com.example;") && java.contains("int Ete = 1;") && java.contains("int Hello_World__ = 2;") && java.contains("int Save = 3;"));
		byte[] bin = Files.readAllBytes(new File(out, "com/example/app.bin").toPath());
		String xml = new String(Files.readAllBytes(new File(out, "com/example/app.xml").toPath()));
		// The locales array holds the locale names sorted the way the generator emits them: app_es
		// before fr.
		assertStrings(bin, offsets(xml, "app_locales"), "app_es", "fr");
		// Spanish translates only "Hello World !", so the rows for ids 1 and 3 hold -1 instead of
		// an offset.
		assertStrings(bin, offsets(xml, "app_app_es"), "app_es", null, "Hola mundo !", null);
		// The fuzzy "Enregistrer" is still emitted for Save.
		assertStrings(bin, offsets(xml, "app_fr"), "Français", "L'été", "Bonjour le monde !", "Enregistrer");
		assertEquals("/com/example/app.bin\n", new String(Files.readAllBytes(new File(out, "properties/app.resources.list").toPath())));
		assertEquals("/com/example/app.xml\n", new String(Files.readAllBytes(new File(out, "properties/app.immutables.list").toPath())));
		String properties = new String(Files.readAllBytes(new File(out, "properties/app.system.properties").toPath()));
		assertTrue(properties, properties.contains("app.header=app") && properties.contains("app.binary.file=/com/example/app.bin"));
	}

	@Test
	public void reportsBrokenPoFile() throws Exception {
		File po = Helper.createTmpDir();
		// The msgid's opening quote is never closed.
		File broken = write(po, "app_xx.po", "msgid \"unterminated\nmsgstr\n");
		PoParser parser = new PoParser(po, "app_");
		try {
			parser.parse();
			fail();
		} catch (IOException e) {
			// The message must name the failing file, and getLastErrorOnFile must return that same
			// file afterwards.
			assertTrue(e.getMessage(), e.getMessage().contains(broken.getName()));
		}
		assertEquals(broken, parser.getLastErrorOnFile());
	}

	static int[] offsets(String xml, String id) {
		// DOTALL lets the lazy group span line breaks, and the group stops at the first closing
		// tag after the matching id, so it takes one array only.
		Matcher array = Pattern.compile("id=\"" + id + "\"[^>]*>(.*?)</intArray>", Pattern.DOTALL).matcher(xml);
		assertTrue(xml, array.find());
		Matcher elem = Pattern.compile("value=\"(-?\\d+)\"").matcher(array.group(1));
		int[] offsets = new int[0];
		// The array grows by one per match so the values keep document order; "-?" admits the -1
		// used for missing strings.
		while (elem.find()) {
			offsets = Arrays.copyOf(offsets, offsets.length + 1);
			offsets[offsets.length - 1] = Integer.parseInt(elem.group(1));
		}
		return offsets;
	}

	/** Checks that each offset holds the encoded expected string; null expects -1. */
	static void assertStrings(byte[] bin, int[] offsets, String... expected) {
		assertEquals(expected.length, offsets.length);
		for (int i = 0; i < offsets.length; i++) {
			if (expected[i] == null) {
				assertEquals(-1, offsets[i]);
			} else {
				byte[] encoded = new StringEncoder().encodeString(expected[i]);
				// Only encoded.length bytes from the offset are compared, so a table entry that
				// matches and is then followed by other bytes still passes.
				assertArrayEquals(expected[i], encoded, Arrays.copyOfRange(bin, offsets[i], offsets[i] + encoded.length));
			}
		}
	}
}
