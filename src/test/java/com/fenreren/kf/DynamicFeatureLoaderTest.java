package com.fenreren.kf;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import ej.kf.Feature;
import ej.kf.IncompatibleFeatureException;
import ej.kf.InvalidFormatException;

public class DynamicFeatureLoaderTest {

	public static final String LINK = "com.microej.runtime.kf.link.";

	@BeforeClass
	public static void host() {
		System.load(System.getProperty("dynamicloader.library"));
		System.setProperty(LINK + "symbol.prefix", "");
		System.setProperty(LINK + "debug.enabled", "false");
		System.setProperty(LINK + "chunk.relocations.nb", "2");
	}

	/** The kernel's side: it accepts the feature signed FEAT for the kernel KERN. */
	public static class Kernel implements IKernelFeatureLoader {
		boolean canLoad = true;
		public int featuresHeaderStart;

		public boolean canLoadDynamicFeature() {
			return canLoad;
		}

		public void checkLoadedFeature(byte[] expectedKernelSignature, byte[] featureSignature, boolean lsbAndNotMsb)
				throws IncompatibleFeatureException {
			if (!new String(expectedKernelSignature).equals("KERN") || !new String(featureSignature).equals("FEAT")) {
				throw new IncompatibleFeatureException(new String(expectedKernelSignature));
			}
		}

		public long loadFeatureByIndex(int featuresHeaderStart, int index) {
			this.featuresHeaderStart = featuresHeaderStart;
			return featuresHeaderStart;
		}
	}

	static byte[] fixture(String name) throws IOException {
		try (InputStream in = DynamicFeatureLoaderTest.class.getResourceAsStream(name)) {
			return in.readAllBytes();
		}
	}

	static Feature load(DynamicFeatureLoader loader, Kernel kernel, byte[] file, boolean inJava) throws Exception {
		System.setProperty(LINK + "relocations.java.enabled", String.valueOf(inJava));
		byte[] signature = Arrays.copyOf(file, 16);
		assertTrue(loader.canLoad(signature));
		return loader.load(kernel, signature, new ByteArrayInputStream(file, 16, file.length - 16));
	}

	/** The descriptors of the blocks in use, by start address. */
	static List<Long> liveBlocks() {
		List<Long> blocks = new ArrayList<Long>();
		for (long descriptor = 1; descriptor <= 256; descriptor++) {
			if (DynamicLoaderNatives.getSectionStartAddress(descriptor) != 0) blocks.add(descriptor);
		}
		return blocks;
	}

	/** Reads the word at that address, as the kernel does (an empty block may share its start). */
	static int word(int address, boolean lsb) {
		long best = 0;
		for (long descriptor : liveBlocks()) {
			long start = DynamicLoaderNatives.getSectionStartAddress(descriptor);
			if (start <= address && (best == 0 || start >= DynamicLoaderNatives.getSectionStartAddress(best))) best = descriptor;
		}
		return DynamicLoaderNatives.readU4(best, address - (int) DynamicLoaderNatives.getSectionStartAddress(best), lsb);
	}

	void loadRelocateAndUnload(String fixture, boolean inJava, boolean lsb) throws Exception {
		DynamicFeatureLoader loader = new DynamicFeatureLoader();
		Kernel kernel = new Kernel();
		Feature feature = load(loader, kernel, fixture(fixture), inJava);
		int typesHeader = kernel.featuresHeaderStart - 8;
		assertEquals(kernel.featuresHeaderStart, feature.getSectionDescriptor());
		// .text (empty), .data, then .bss, allocated last
		List<Long> blocks = liveBlocks();
		assertEquals(3, blocks.size());
		long bss = DynamicLoaderNatives.getSectionStartAddress(blocks.get(2));
		assertEquals(0, bss % 8);
		assertEquals(0x11111111, word(typesHeader, lsb));
		// type 1: _java_header_types_start + 8, counter + 4
		assertEquals(typesHeader + 8, word(typesHeader + 8, lsb));
		assertEquals((int) bss + 4, word(typesHeader + 12, lsb));
		// type 3: (type_entry - types header) | 0x5a5a00
		assertEquals(0x5a5a04, word(typesHeader + 16, lsb));
		assertTrue(loader.unload(feature));
		assertEquals(0, liveBlocks().size());
	}

	@Test
	public void loadsBigEndianFeatureInJava() throws Exception {
		loadRelocateAndUnload("feature-ppc.o", true, false);
	}

	@Test
	public void loadsLittleEndianFeatureNatively() throws Exception {
		loadRelocateAndUnload("feature-rv32.o", false, true);
	}

	static byte[] replace(byte[] file, int[] from, int[] to) {
		byte[] result = file.clone();
		int found = -1;
		for (int i = 0; i + from.length <= file.length; i++) {
			boolean match = true;
			for (int j = 0; j < from.length && match; j++) match = (file[i + j] & 0xFF) == from[j];
			if (match) {
				assertEquals("pattern found twice", -1, found);
				found = i;
			}
		}
		assertTrue("pattern not found", found >= 0);
		for (int j = 0; j < to.length; j++) result[found + j] = (byte) to[j];
		return result;
	}

	static int[] bytes(String text) {
		return text.chars().toArray();
	}

	void assertFails(int expectedType, byte[] file, boolean inJava, Kernel kernel) throws Exception {
		try {
			load(new DynamicFeatureLoader(), kernel, file, inJava);
			fail("loaded");
		} catch (InvalidFormatException e) {
			assertEquals(e.getMessage(), expectedType, e.getType());
		}
		assertEquals("blocks left after a failed load", 0, liveBlocks().size());
	}

	@Test
	public void failedLoadsGiveTheirErrorAndFreeTheirBlocks() throws Exception {
		byte[] good = fixture("feature-rv32.o");
		// the .bss section header: type NOBITS, flags WA, address 0, then offset, size, link, info, alignment
		int[] bssHeader = { 8, 0, 0, 0, 3, 0, 0, 0, 0, 0, 0, 0 };
		for (boolean inJava : new boolean[] { true, false }) {
			assertFails(DynamicFeatureLoader.UNKNOWN_SYMBOL,
					replace(good, bytes("_java_kernel_signature_start"), bytes("_java_kernel_signature_stars")), inJava, new Kernel());
			// the relocation of 'absolute' (offset 12, symbol counter) now refers to symbol 0, undefined
			assertFails(DynamicFeatureLoader.UNDEFINED_SYMBOL,
					replace(good, new int[] { 12, 0, 0, 0, 1, 12, 0, 0 }, new int[] { 12, 0, 0, 0, 1, 0, 0, 0 }), inJava, new Kernel());
			// type 3: the word no longer covers the offset 4; the addend overlaps it
			assertFails(DynamicFeatureLoader.RELOCATION_ERROR1,
					replace(good, new int[] { 0xff, 0, 0x5a, 0x5a }, new int[] { 0, 0, 0x5a, 0x5a }), inJava, new Kernel());
			assertFails(DynamicFeatureLoader.RELOCATION_ERROR2,
					replace(good, new int[] { 0, 0x5a, 0x5a, 0 }, new int[] { 4, 0x5a, 0x5a, 0 }), inJava, new Kernel());
		}
		byte[] noAlignment = replace(good, bssHeader, bssHeader);
		int header = new String(good, "ISO-8859-1").indexOf("\u0008\0\0\0\u0003\0\0\0\0\0\0\0");
		noAlignment[header + 28] = 0;
		assertFails(DynamicFeatureLoader.INVALID_ALIGNMENT, noAlignment, true, new Kernel());
		byte[] tooLarge = good.clone();
		tooLarge[header + 18] = 0x7f;
		assertFails(DynamicFeatureLoader.NOT_ENOUGH_MEMORY, tooLarge, true, new Kernel());
		assertFails(2, Arrays.copyOf(good, 60), true, new Kernel());
		Kernel full = new Kernel();
		full.canLoad = false;
		assertFails(DynamicFeatureLoader.TOO_MANY_DYNAMIC_FEATURES, good, true, full);
		try {
			load(new DynamicFeatureLoader(), new Kernel(), replace(good, bytes("KERN"), bytes("KERX")), true);
			fail("loaded");
		} catch (IncompatibleFeatureException e) {
			assertEquals(0, liveBlocks().size());
		}
	}
}
