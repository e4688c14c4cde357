/*
 * Exercises GIMLObjectMap by filling it through put, calling complete to get the serialized size,
 * writing it with writeTo and decoding the bytes by hand. The helpers read the layout the tests
 * rely on: a big-endian 16-bit bucket count at offset 0, then a table of 16-bit bucket addresses
 * from offset 2, and at each address a one-byte entry count followed by 6-byte entries holding two
 * 24-bit addresses. The tests check how the bucket count follows the element count and load
 * factor, the limits of 255 entries per bucket and of a 16-bit bucket count, and that put is
 * refused once complete has run.
 */
package com.fenreren.giml.binary.test;

import com.fenreren.giml.binary.GIMLObjectMap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Assert;
import org.junit.Ignore;
import org.junit.Test;

public class GIMLObjectMapTest {

	@Test
	public void testEmpty() {
		GIMLObjectMap map = new GIMLObjectMap(1f);
		byte[] mapContent = completeMap(map);
		// With no entries, complete yields a table length of zero buckets.
		assertBucketTableLength(mapContent, 0);
	}

	@Test
	public void testSimple() {
		GIMLObjectMap map = new GIMLObjectMap(1f);
		// The key is a plain Object and both addresses are arbitrary; only the resulting bucket
		// count is checked.
		map.put(new Object(), 12, 13);

		byte[] mapContent = completeMap(map);

		// 1 bucket
		assertBucketTableLength(mapContent, 1);
	}

	@Test
	public void testHash() {
		GIMLObjectMap map = new GIMLObjectMap(2f);

		putIntegerElements(map, 4);

		byte[] mapContent = completeMap(map);

		// 2 buckets, load factor 2 = 2 elements max per bucket
		assertBucketTableLength(mapContent, 2);

		// Integer keys hash to their own value, so with 2 buckets keys 0 and 2 (addresses 0/1 and
		// 20/21) land in bucket 0, and keys 1 and 3 (10/11 and 30/31) land in bucket 1; the order
		// inside a bucket is not fixed, so both orders are accepted.
		GIMLObjectMap.Bucket bucket = getBucket(mapContent, 0);
		Assert.assertEquals(2, bucket.size());
		GIMLObjectMap.GIMLObjectReference firstEntry = bucket.getEntry(0);
		GIMLObjectMap.GIMLObjectReference secondEntry = bucket.getEntry(1);
		if (firstEntry.identifierAddress == 0 && firstEntry.objectAddress == 1) {
			Assert.assertEquals(20, secondEntry.identifierAddress);
			Assert.assertEquals(21, secondEntry.objectAddress);
		} else if (firstEntry.identifierAddress == 20 && firstEntry.objectAddress == 21) {
			Assert.assertEquals(0, secondEntry.identifierAddress);
			Assert.assertEquals(1, secondEntry.objectAddress);
		} else
			Assert.fail();

		bucket = getBucket(mapContent, 1);
		Assert.assertEquals(2, bucket.size());
		firstEntry = bucket.getEntry(0);
		secondEntry = bucket.getEntry(1);
		if (firstEntry.identifierAddress == 10 && firstEntry.objectAddress == 11) {
			Assert.assertEquals(30, secondEntry.identifierAddress);
			Assert.assertEquals(31, secondEntry.objectAddress);
		} else if (firstEntry.identifierAddress == 30 && firstEntry.objectAddress == 31) {
			Assert.assertEquals(10, secondEntry.identifierAddress);
			Assert.assertEquals(11, secondEntry.objectAddress);
		} else
			Assert.fail();
	}

	@Test
	public void testLoadFactor() {
		// Each case expects nbElements divided by the load factor as the bucket count: 4/1=4,
		// 8/2=4, 8/0.5=16, 9/3=3.
		testLoadFactor(1f, 4, 4);
		testLoadFactor(2f, 8, 4);
		testLoadFactor(0.5f, 8, 16);
		testLoadFactor(3f, 9, 3);
	}

	@Test
	public void testTooManyEntriesInSameBucket() {
		// A bucket's entry count is a single byte, so 255 entries fit one bucket at load factor
		// 255, while 256 entries need a second bucket and 510 still fit in two.
		GIMLObjectMap map = new GIMLObjectMap(255f);
		putIntegerElements(map, 255);
		byte[] mapContent = completeMap(map);
		assertBucketTableLength(mapContent, 1);

		map = new GIMLObjectMap(255f);
		putIntegerElements(map, 256);
		mapContent = completeMap(map);
		assertBucketTableLength(mapContent, 2);

		map = new GIMLObjectMap(255f);
		putIntegerElements(map, 255 * 2);
		mapContent = completeMap(map);
		assertBucketTableLength(mapContent, 2);
	}

	@Test
	public void testTooManyEntriesWithSameHashcode() {
		// Every key returns hash 42, so all entries share one bucket even though load factor 1
		// yields 255 buckets; 255 entries still fit the one-byte count.
		GIMLObjectMap map = new GIMLObjectMap(1f);
		for (int i = 0; i < 255; i++)
			map.put(new HashcodeTester(42), i * 10, i * 10 + 1);
		byte[] mapContent = completeMap(map);
		assertBucketTableLength(mapContent, 255);

		map = new GIMLObjectMap(1f);
		for (int i = 0; i < 255 + 1; i++)
			map.put(new HashcodeTester(42), i * 10, i * 10 + 1);
		// A 256th entry in that same bucket exceeds the one-byte count, and complete is expected
		// to throw InternalError.
		try {
			mapContent = completeMap(map);
			Assert.fail();
		} catch (InternalError e) {
			// ok
		}
	}

	@Test
	public void testTooManyEntries() {
		GIMLObjectMap map = new GIMLObjectMap(255f);
		putIntegerElements(map, 255 * 255);
		byte[] mapContent = completeMap(map);
		// 65025 entries at load factor 255 give 255 buckets.
		assertBucketTableLength(mapContent, 255);

		map = new GIMLObjectMap(0.5f);
		putIntegerElements(map, 30000);
		mapContent = completeMap(map);
		// 30000 entries at load factor 0.5 give 60000 buckets, which still fits the 16-bit table
		// length.
		assertBucketTableLength(mapContent, 60000);

		map = new GIMLObjectMap(0.5f);
		putIntegerElements(map, 40000);
		// 40000 entries would need 80000 buckets, more than 16 bits can hold, so InternalError is
		// expected.
		try {
			mapContent = completeMap(map);
			Assert.fail();
		} catch (InternalError e) {
			// ok
		}
	}

	@Test
	public void testPutAfterComplete() {
		GIMLObjectMap map = new GIMLObjectMap(1f);
		// Once complete has run, a later put must throw IllegalStateException.
		map.complete();
		try {
			map.put(new Object(), 0, 0);
			Assert.fail();
		} catch (IllegalStateException e) {
			// ok
		}
	}

	@Ignore
	static class HashcodeTester {
		int hashcode;

		public HashcodeTester(int hashcode) {
			this.hashcode = hashcode;
		}

		@Override
		public int hashCode() {
			return hashcode;
		}
	}

	/**
	 * Checks that the number of created buckets corresponds to the number of
	 * elements and the load factor:
	 * <ul>
	 * <li>elements are dispatch in buckets by calling its hashCode() and the
	 * modulo of the number of buckets
	 * <li>once a load factor is reached, the map is rehashed and a new bucket
	 * is created: for example, load factor of 2 means that looking for an
	 * element requires to checks about 2 elements on more or less in average in
	 * a bucket
	 * </ul>
	 */
	private void testLoadFactor(float loadFactor, int nbElements, int expectedBucketNumber) {
		GIMLObjectMap map = new GIMLObjectMap(loadFactor);
		putIntegerElements(map, nbElements);
		byte[] mapContent = completeMap(map);
		assertBucketTableLength(mapContent, expectedBucketNumber);
	}

	private void putIntegerElements(GIMLObjectMap map, int number) {
		// Key i is an autoboxed Integer whose hash code is i, and the addresses i*10 and i*10+1
		// let testHash recognize each entry.
		for (int i = 0; i < number; i++)
			map.put(i, i * 10, i * 10 + 1);
	}

	private byte[] completeMap(GIMLObjectMap map) {
		// complete returns the serialized size, which is checked against the bytes writeTo
		// actually emits.
		int size = map.complete();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			map.writeTo(out);
		} catch (IOException e) {
			Assert.fail(e.toString());
			return new byte[0];
		}
		Assert.assertEquals(size, out.size());
		return out.toByteArray();
	}

	public GIMLObjectMap.Bucket getBucket(byte[] mapContent, int offset) {
		// read bucket
		int bucketAddr = read16Bits(mapContent, 2 + offset * 2);
		int nbEntries = mapContent[bucketAddr] & 0xff;
		GIMLObjectMap.Bucket bucket = new GIMLObjectMap.Bucket(nbEntries);
		int entryAddr = bucketAddr + 1;
		// read entries
		while (--nbEntries >= 0) {
			GIMLObjectMap.GIMLObjectReference objectRef = new GIMLObjectMap.GIMLObjectReference(read24Bits(mapContent, entryAddr), read24Bits(mapContent, entryAddr + 3));
			try {
				bucket.addEntry(objectRef);
			} catch (IOException e) {
				Assert.fail(e.toString());
			}
			entryAddr += 6;
		}

		return bucket;
	}

	private int read16Bits(byte[] mapContent, int offset) {
		// Big-endian; masking with 0xff stops Java's signed bytes from sign-extending, e.g. bytes
		// 0x01 and 0xF0 give 496.
		return ((mapContent[offset] & 0xff) << 8) | (mapContent[offset + 1] & 0xff);
	}

	private int read24Bits(byte[] mapContent, int offset) {
		return ((mapContent[offset] & 0xff) << 16) | ((mapContent[offset + 1] & 0xff) << 8) | (mapContent[offset + 2] & 0xff);
	}

	private void assertBucketTableLength(byte[] mapContent, int expectedLength) {
		// The first two bytes hold the bucket count, big-endian as in read16Bits.
		int tableLength = ((mapContent[0] & 0xff) << 8) | (mapContent[1] & 0xff);
		Assert.assertEquals(expectedLength, tableLength);
	}
}
