/*
 * Reverses the bit order of a 16-bit field. For example, 1 gives 0x8000 and 0x8000 gives 1.
 */
package ZenvaRio;

class BitUtil {
	/**
	 * Reverses the low 16 bits, so bit 0 becomes bit 15 and bit 15 becomes bit 0. Higher bits
	 * are ignored.
	 */
	static int bitReverse(int value) {
		return Integer.reverse(value << 16) & 0xffff;
	}
}
