package com.lordenor.wxrd.util;

/**
 * Static helpers for stepping to the neighbour of a value inside an array. The class is never
 * instantiated.
 */
public class ArrayUtils {

	private ArrayUtils() {
		// Throwing here means even a reflective call cannot create an instance.
		throw new AssertionError();
	}

	/**
	 * Returns true if the passed array is null or of zero length
	 */
	public static <V> boolean isEmpty(V[] array) {
		return (array == null || array.length == 0);
	}

	/**
	 * @param array   Source array
	 * @param current Current value
	 * @param wrap    Wrap could be applied to get last value
	 * @return Previous value in source array relative given current value
	 */
	public static <V> V findPrevious(V[] array, V current, V defaultValue, boolean wrap) {
		// A null or empty array gives defaultValue instead of throwing.
		if (isEmpty(array)) {
			return defaultValue;
		}

		int index = -1;
		// Only the first match counts, so with duplicate values the neighbour is taken from the
		// first occurrence.
		for (int i = 0, count = array.length; i < count; i++) {
			if (ObjectUtils.isEqual(current, array[i])) {
				index = i;
				break;
			}
		}

		if (index == -1) {
			// Current value not found
			return defaultValue;
		}

		// With wrap, the first element steps back to the last. For {a, b, c} and a, this gives c,
		// or defaultValue without wrap.
		if (index == 0) {
			// Current value is first
			return !wrap ? defaultValue : array[array.length - 1];
		} else {
			return array[index - 1];
		}
	}

	/**
	 * @param array   Source array
	 * @param current Current value
	 * @param wrap    Wrap could be applied to get first value
	 * @return Next value in source array relative given current value
	 */
	public static <V> V findNext(V[] array, V current, V defaultValue, boolean wrap) {
		if (isEmpty(array)) {
			return defaultValue;
		}

		int index = -1;
		for (int i = 0, count = array.length; i < count; i++) {
			if (ObjectUtils.isEqual(current, array[i])) {
				index = i;
				break;
			}
		}

		if (index == -1) {
			// Current value not found
			return defaultValue;
		}

		// With wrap, the last element steps on to the first. For {a, b, c} and c, this gives a, or
		// defaultValue without wrap.
		if (index == array.length - 1) {
			// Current value is last
			return !wrap ? defaultValue : array[0];
		} else {
			return array[index + 1];
		}
	}

	/**
	 * @param array   Source array
	 * @param current Current value
	 * @param wrap    Wrap could be applied to get last value
	 * @return Previous value in source array relative given current value
	 */
	public static <V> V findPrevious(V[] array, V current, boolean wrap) {
		// The default is null, so "not found", "empty array" and "edge without wrap" all look the
		// same as a null element.
		return findPrevious(array, current, null, wrap);
	}

	/**
	 * @param array   Source array
	 * @param current Current value
	 * @param wrap    Wrap could be applied to get first value
	 * @return Next value in source array relative given current value
	 */
	public static <V> V findNext(V[] array, V current, boolean wrap) {
		return findNext(array, current, null, wrap);
	}

	/**
	 * @param array   Source array
	 * @param current Current value
	 * @param wrap    Wrap could be applied to get last value
	 * @return Previous value in source array relative given current value
	 */
	public static long findPrevious(long[] array, long current, long defaultValue, boolean wrap) {
		// Unlike the object overloads, the primitive overloads throw on an empty array. A null
		// array fails when length is read.
		if (array.length == 0) {
			throw new IllegalArgumentException("The length of source array must be greater than 0.");
		}
		return ArrayUtils.findPrevious(ObjectUtils.boxLongs(array), current, defaultValue, wrap);
	}

	/**
	 * @param array   Source array
	 * @param current Current value
	 * @param wrap    Wrap could be applied to get first value
	 * @return Next value in source array relative given current value
	 */
	public static long findNext(long[] array, long current, long defaultValue, boolean wrap) {
		if (array.length == 0) {
			throw new IllegalArgumentException("The length of source array must be greater than 0.");
		}
		return ArrayUtils.findNext(ObjectUtils.boxLongs(array), current, defaultValue, wrap);
	}

	/**
	 * This int variant follows the same rule as the long one: an empty array throws, and values
	 * are boxed before searching.
	 */
	public static int findPrevious(int[] array, int current, int defaultValue, boolean wrap) {
		if (array.length == 0) {
			throw new IllegalArgumentException("The length of source array must be greater than 0.");
		}
		return ArrayUtils.findPrevious(ObjectUtils.boxInts(array), current, defaultValue, wrap);
	}

	/**
	 * @param array   Source array
	 * @param current Current value
	 * @param wrap    Wrap could be applied to get first value
	 * @return Next value in source array relative given current value
	 */
	public static int findNext(int[] array, int current, int defaultValue, boolean wrap) {
		if (array.length == 0) {
			throw new IllegalArgumentException("The length of source array must be greater than 0.");
		}
		return ArrayUtils.findNext(ObjectUtils.boxInts(array), current, defaultValue, wrap);
	}
}
