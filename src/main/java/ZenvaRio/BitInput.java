/*
 * Loads whole bytes into an int buffer as peekBits needs them, and dropBits shifts the consumed
 * bits out. Each peek should be followed by a drop of no more bits than the peek made available.
 */
package ZenvaRio;

/**
 * Reads bits from a byte array, least significant bit of each byte first. Bits are fetched into
 * a small buffer as a peek needs them and leave it when dropped.
 */
class BitInput {
	private final byte[] data;
	private int position = 0;
	private int buffer = 0;
	private int bitsInBuffer = 0;

	BitInput(byte[] data) {
		this.data = data;
	}

	/**
	 * Returns the next n bits (n at most 24) without consuming them, the first bit in the lowest
	 * position, or -1 if fewer than n bits are left.
	 */
	public int peekBits(int n) {
		// Fetches whole bytes until n bits are held. For data {0xB4}, peekBits(3) loads 8 bits and
		// returns 0xB4 & 7 = 4.
		while (bitsInBuffer < n) {
			// Bytes already loaded stay in the buffer, so a later, smaller peek still sees them.
			if (position == data.length)
				return -1;
			buffer |= (data[position++] & 0xff) << bitsInBuffer;
			bitsInBuffer += 8;
		}
		return buffer & ((1 << n) - 1);
	}

	/**
	 * Consumes n bits that a peekBits call has already made available.
	 */
	public void dropBits(int n) {
		buffer >>>= n;
		bitsInBuffer -= n;
	}

	/**
	 * The number of bits not yet consumed.
	 */
	public int availableBits() {
		return bitsInBuffer + 8 * (data.length - position);
	}
}
