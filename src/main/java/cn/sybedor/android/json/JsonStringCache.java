/*
 * Interns character ranges as String objects through a fixed 512-slot cache with one string per
 * slot, so repeated keys read from char buffers can share one instance; a range whose slot holds a
 * different string overwrites it.
 */
package cn.sybedor.android.json;

public final class JsonStringCache {
	private final String[] cache;

	public JsonStringCache() {
		cache = new String[512];
	}

	private static boolean regionEquals(String candidate, char[] dataInput,
			int beginIndex, int length) {

		boolean result = false;
		if (candidate.length() == length) {
			for (int i = 0; i < length; i++) {
				if (dataInput[beginIndex + i] != candidate.charAt(i)) {
					return result;
				}
			}

			result = true;
		}
		return result;

	}

	public String canonicalize(char[] input, int offset, int length) {
		int hash = 0;
		for (int i = offset; i < offset + length; i++) {
			hash = (hash * 31) + input[i];
		}
		hash ^= (hash >>> 20) ^ (hash >>> 12);
		hash ^= (hash >>> 7) ^ (hash >>> 4);
		// The mask keeps indices in 0 to 511 because the table size is a power of two, so the size
		// must stay one.
		hash &= (cache.length - 1);

		String result = cache[hash];
		if (result == null || !regionEquals(result, input, offset, length)) {
			result = new String(input, offset, length);
			cache[hash] = result;
		}
		return result;

	}

}
