package com.fenreren.giml.binary;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A hash map of object references, laid out to be searched in place: a 16-bit bucket count, a
 * table of 16-bit bucket addresses (relative to the map), then the buckets, each a one-byte entry
 * count followed by entries of a 24-bit identifier and a 24-bit object address. Keys go to the
 * bucket of their hash code modulo the bucket count.
 */
public class GIMLObjectMap {

	private static final int MAX_BUCKETS = 0xFFFF;

	private final float loadFactor;
	private final List<Object> keys = new ArrayList<Object>();
	private final List<GIMLObjectReference> references = new ArrayList<GIMLObjectReference>();
	private Bucket[] buckets;

	/**
	 * @param loadFactor the mean count of entries in a bucket
	 */
	public GIMLObjectMap(float loadFactor) {
		this.loadFactor = loadFactor;
	}

	/**
	 * @throws IllegalStateException once the map is completed
	 */
	public void put(Object key, int identifierAddress, int objectAddress) {
		if (buckets != null) {
			throw new IllegalStateException("map completed"); //$NON-NLS-1$
		}
		keys.add(key);
		references.add(new GIMLObjectReference(identifierAddress, objectAddress));
	}

	/**
	 * Spreads the entries into buckets, twice as many while one of them is full.
	 *
	 * @return the size of the map in bytes
	 * @throws InternalError if more buckets than a 16-bit count are needed
	 */
	public int complete() {
		int nbBuckets = (int) Math.ceil(keys.size() / loadFactor);
		while (true) {
			if (nbBuckets > MAX_BUCKETS) {
				throw new InternalError("too many entries in the GIML object map"); //$NON-NLS-1$
			}
			try {
				buckets = fill(nbBuckets);
				break;
			} catch (IOException e) {
				nbBuckets = nbBuckets == MAX_BUCKETS ? MAX_BUCKETS + 1 : Math.min(2 * nbBuckets, MAX_BUCKETS);
			}
		}
		int size = 2 + 2 * buckets.length;
		for (Bucket bucket : buckets) {
			size += 1 + 6 * bucket.size();
		}
		return size;
	}

	private Bucket[] fill(int nbBuckets) throws IOException {
		Bucket[] result = new Bucket[nbBuckets];
		for (int i = 0; i < nbBuckets; i++) {
			result[i] = new Bucket(Bucket.MAX_ENTRIES);
		}
		for (int i = 0; i < keys.size(); i++) {
			result[Math.floorMod(keys.get(i).hashCode(), nbBuckets)].addEntry(references.get(i));
		}
		return result;
	}

	/**
	 * Writes the map completed by {@link #complete()}.
	 */
	public void writeTo(OutputStream out) throws IOException {
		DataOutputStream data = new DataOutputStream(out);
		data.writeShort(buckets.length);
		int bucketAddress = 2 + 2 * buckets.length;
		for (Bucket bucket : buckets) {
			data.writeShort(bucketAddress);
			bucketAddress += 1 + 6 * bucket.size();
		}
		for (Bucket bucket : buckets) {
			data.writeByte(bucket.size());
			for (int i = 0; i < bucket.size(); i++) {
				GIMLObjectReference reference = bucket.getEntry(i);
				write24Bits(data, reference.identifierAddress);
				write24Bits(data, reference.objectAddress);
			}
		}
		data.flush();
	}

	private static void write24Bits(DataOutputStream data, int value) throws IOException {
		data.writeByte(value >> 16);
		data.writeShort(value);
	}

	/**
	 * The entries of one bucket, at most {@link #MAX_ENTRIES}.
	 */
	public static class Bucket {
		static final int MAX_ENTRIES = 0xFF;

		private final int capacity;
		private final List<GIMLObjectReference> entries = new ArrayList<GIMLObjectReference>();

		public Bucket(int capacity) {
			this.capacity = capacity;
		}

		/**
		 * @throws IOException if the bucket is full
		 */
		public void addEntry(GIMLObjectReference reference) throws IOException {
			if (entries.size() == capacity) {
				throw new IOException("bucket full"); //$NON-NLS-1$
			}
			entries.add(reference);
		}

		public int size() {
			return entries.size();
		}

		public GIMLObjectReference getEntry(int index) {
			return entries.get(index);
		}
	}

	/**
	 * An entry: the identifier of an object and its address.
	 */
	public static class GIMLObjectReference {
		public final int identifierAddress;
		public final int objectAddress;

		public GIMLObjectReference(int identifierAddress, int objectAddress) {
			this.identifierAddress = identifierAddress;
			this.objectAddress = objectAddress;
		}
	}
}
