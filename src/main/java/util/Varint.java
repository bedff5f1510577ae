package util;

/**
 * Size helper of the app's message encoding.
 */
public final class Varint {

	/**
	 * The number of bytes the value takes as an unsigned 32-bit varint: 1 to 5.
	 */
	public static int sizeOf(int value) {
		int size = 1;
		while ((value & ~0x7F) != 0) {
			value >>>= 7;
			size++;
		}
		return size;
	}
}
