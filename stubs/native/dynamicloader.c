/*
 * Stand-in for the device VM's natives of com.fenreren.kf.DynamicLoaderNatives, which belong to
 * the device and no registry serves. Memory blocks are taken from an arena in host memory and
 * handed out at 32-bit addresses (ARENA_ADDRESS + their offset in the arena), as on a 32-bit
 * device; their contents are read and written with bounds checks. Relocations are applied as
 * DynamicFeatureLoader.applyRelocationsInJava does, on entries in the host's byte order.
 */
#include <jni.h>
#include <stdint.h>
#include <string.h>

#define ARENA_SIZE (1 << 20)
#define ARENA_ADDRESS 0x20000000u
#define MAX_BLOCKS 256

#define UNDEFINED_SYMBOL 51
#define RELOCATION_ERROR1 52
#define RELOCATION_ERROR2 53
#define SHN_UNDEF 0
#define SHN_ABS 0xFFF1

static uint8_t arena[ARENA_SIZE];

/* Block i (descriptor i + 1) spans [start, start + size[ of the arena while used. */
static struct block {
	uint32_t start;
	uint32_t size;
	int used;
} blocks[MAX_BLOCKS];

static struct block *get_block(jlong descriptor) {
	if (descriptor < 1 || descriptor > MAX_BLOCKS || !blocks[descriptor - 1].used) {
		return NULL;
	}
	return &blocks[descriptor - 1];
}

/* Whether [offset, offset + length[ lies in the block. */
static int in_block(struct block *b, jint offset, jint length) {
	return b != NULL && offset >= 0 && length >= 0 && (uint32_t) offset + (uint32_t) length <= b->size;
}

static int in_array(JNIEnv *env, jbyteArray array, jint offset, jint length) {
	return offset >= 0 && length >= 0 && offset + length <= (*env)->GetArrayLength(env, array);
}

static void out_of_bounds(JNIEnv *env) {
	(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/ArrayIndexOutOfBoundsException"), "memory block");
}

/* First fit: the lowest aligned start that overlaps no used block. */
JNIEXPORT jlong JNICALL Java_com_fenreren_kf_DynamicLoaderNatives_allocate(JNIEnv *env, jclass c, jint alignment, jint size) {
	if (alignment < 1 || size < 0) {
		return 0;
	}
	int free_index = -1;
	for (int i = 0; i < MAX_BLOCKS; i++) {
		if (!blocks[i].used) {
			free_index = i;
			break;
		}
	}
	if (free_index < 0) {
		return 0;
	}
	uint64_t start = 0;
	for (int moved = 1; moved;) {
		start = (start + alignment - 1) / alignment * alignment;
		moved = 0;
		for (int i = 0; i < MAX_BLOCKS; i++) {
			if (blocks[i].used && start < blocks[i].start + blocks[i].size && blocks[i].start < start + (size ? size : 1)) {
				start = blocks[i].start + blocks[i].size;
				moved = 1;
			}
		}
	}
	if (start + size > ARENA_SIZE) {
		return 0;
	}
	blocks[free_index].start = (uint32_t) start;
	blocks[free_index].size = (uint32_t) size;
	blocks[free_index].used = 1;
	memset(arena + start, 0, size);
	return free_index + 1;
}

JNIEXPORT jlong JNICALL Java_com_fenreren_kf_DynamicLoaderNatives_getSectionStartAddress(JNIEnv *env, jclass c, jlong descriptor) {
	struct block *b = get_block(descriptor);
	return b == NULL ? 0 : ARENA_ADDRESS + b->start;
}

JNIEXPORT jboolean JNICALL Java_com_fenreren_kf_DynamicLoaderNatives_copyFrom(JNIEnv *env, jclass c, jlong descriptor,
		jbyteArray data, jint offset, jint destOffset, jint length) {
	struct block *b = get_block(descriptor);
	if (!in_block(b, destOffset, length) || !in_array(env, data, offset, length)) {
		return JNI_FALSE;
	}
	(*env)->GetByteArrayRegion(env, data, offset, length, (jbyte *) arena + b->start + destOffset);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_fenreren_kf_DynamicLoaderNatives_copy(JNIEnv *env, jclass c, jlong descriptor, jbyteArray data) {
	return Java_com_fenreren_kf_DynamicLoaderNatives_copyFrom(env, c, descriptor, data, 0, 0, (*env)->GetArrayLength(env, data));
}

JNIEXPORT jboolean JNICALL Java_com_fenreren_kf_DynamicLoaderNatives_copyTo(JNIEnv *env, jclass c, jlong descriptor,
		jint offset, jbyteArray data, jint destOffset, jint length) {
	struct block *b = get_block(descriptor);
	if (!in_block(b, offset, length) || !in_array(env, data, destOffset, length)) {
		return JNI_FALSE;
	}
	(*env)->SetByteArrayRegion(env, data, destOffset, length, (jbyte *) arena + b->start + offset);
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_fenreren_kf_DynamicLoaderNatives_free(JNIEnv *env, jclass c, jlong descriptor) {
	struct block *b = get_block(descriptor);
	if (b != NULL) {
		b->used = 0;
	}
}

static uint32_t read_u4(const uint8_t *p, int lsb) {
	return lsb ? p[0] | p[1] << 8 | p[2] << 16 | (uint32_t) p[3] << 24
			: (uint32_t) p[0] << 24 | p[1] << 16 | p[2] << 8 | p[3];
}

static void write_u4(uint8_t *p, int lsb, uint32_t value) {
	for (int i = 0; i < 4; i++) {
		p[lsb ? i : 3 - i] = (uint8_t) (value >> (8 * i));
	}
}

static int host_is_lsb(void) {
	uint16_t one = 1;
	return *(uint8_t *) &one == 1;
}

JNIEXPORT jint JNICALL Java_com_fenreren_kf_DynamicLoaderNatives_readU4(JNIEnv *env, jclass c, jlong descriptor, jint offset, jboolean lsb) {
	struct block *b = get_block(descriptor);
	if (!in_block(b, offset, 4)) {
		out_of_bounds(env);
		return 0;
	}
	return (jint) read_u4(arena + b->start + offset, lsb);
}

JNIEXPORT void JNICALL Java_com_fenreren_kf_DynamicLoaderNatives_writeU4(JNIEnv *env, jclass c, jlong descriptor, jint offset,
		jboolean lsb, jint value) {
	struct block *b = get_block(descriptor);
	if (!in_block(b, offset, 4)) {
		out_of_bounds(env);
		return;
	}
	write_u4(arena + b->start + offset, lsb, (uint32_t) value);
}

/* The kernel unlinks the feature; nothing of it is kept here. */
JNIEXPORT jboolean JNICALL Java_com_fenreren_kf_DynamicLoaderNatives_unlink(JNIEnv *env, jclass c, jobject feature) {
	return feature != NULL;
}

/* The address of symbol index in the symbol table, or -1 when it is undefined. */
static int64_t symbol_address(const uint8_t *symbols, jsize symbols_length, uint32_t index, const jlong *starts, jsize nb_sections) {
	int lsb = host_is_lsb();
	if ((index + 1) * 16 > (uint32_t) symbols_length) {
		return -1;
	}
	const uint8_t *entry = symbols + index * 16;
	uint32_t value = read_u4(entry + 4, lsb);
	uint32_t shndx = lsb ? entry[14] | entry[15] << 8 : entry[14] << 8 | entry[15];
	if (shndx == SHN_UNDEF) {
		return -1;
	}
	if (shndx == SHN_ABS) {
		return value;
	}
	if (shndx >= (uint32_t) nb_sections) {
		return -1;
	}
	return (uint32_t) ((uint32_t) starts[shndx] + value);
}

JNIEXPORT jint JNICALL Java_com_fenreren_kf_DynamicLoaderNatives_applyRelocations(JNIEnv *env, jclass c, jlong descriptor,
		jbyteArray relocationData, jint startIndex, jint endIndex, jboolean withAddend, jint entrySize, jint typeHeaderAddress,
		jbyteArray symbolTableData, jlongArray sectionsStartAddresses) {
	struct block *b = get_block(descriptor);
	int lsb = host_is_lsb();
	jsize relocations_length = (*env)->GetArrayLength(env, relocationData);
	jsize symbols_length = (*env)->GetArrayLength(env, symbolTableData);
	jsize nb_sections = (*env)->GetArrayLength(env, sectionsStartAddresses);
	jbyte *relocations = (*env)->GetByteArrayElements(env, relocationData, NULL);
	jbyte *symbols = (*env)->GetByteArrayElements(env, symbolTableData, NULL);
	jlong *starts = (*env)->GetLongArrayElements(env, sectionsStartAddresses, NULL);
	jint result = 0;
	for (jint i = startIndex; i < endIndex && result == 0; i++) {
		if ((i + 1) * entrySize > relocations_length) {
			result = -1;
			break;
		}
		const uint8_t *entry = (const uint8_t *) relocations + i * entrySize;
		uint32_t offset = read_u4(entry, lsb);
		uint32_t info = read_u4(entry + 4, lsb);
		uint32_t type = info & 0xFF;
		if (type == 0) {
			continue;
		}
		if (!in_block(b, (jint) offset, 4)) {
			out_of_bounds(env);
			break;
		}
		uint8_t *word = arena + b->start + offset;
		uint32_t addend = withAddend ? read_u4(entry + 8, lsb) : read_u4(word, lsb);
		int64_t symbol = symbol_address((const uint8_t *) symbols, symbols_length, info >> 8, starts, nb_sections);
		if (symbol < 0) {
			result = UNDEFINED_SYMBOL;
		} else if (type == 1) {
			write_u4(word, lsb, (uint32_t) symbol + addend);
		} else if (type == 3) {
			uint32_t relative = (uint32_t) symbol - (uint32_t) typeHeaderAddress;
			if (relative != (relative & read_u4(word, lsb))) {
				result = RELOCATION_ERROR1;
			} else if ((relative & addend) != 0) {
				result = RELOCATION_ERROR2;
			} else {
				write_u4(word, lsb, relative | addend);
			}
		} else {
			result = -1;
		}
	}
	(*env)->ReleaseLongArrayElements(env, sectionsStartAddresses, starts, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, symbolTableData, symbols, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, relocationData, relocations, JNI_ABORT);
	return result;
}
