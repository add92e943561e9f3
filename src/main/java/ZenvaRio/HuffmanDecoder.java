package ZenvaRio;

class HuffmanDecoder {
	/**
	 * Decoding table. The first 512 entries are indexed by the next 9 bits.
	 * A non-negative entry is symbol << 4 | code length. A negative entry
	 * points with -(entry >> 4) to a second level table, and entry & 15 is the
	 * number of bits to peek for the second level lookup.
	 */
	private short table[];

	/**
	 * Builds the decoder for the fixed literal/length codes.
	 *
	 * @return the HuffmanDecoder, or null if the code lengths are rejected.
	 */
	static HuffmanDecoder fixedLiteralDecoder() {

		// These lengths form a complete code (144×2⁻⁸ + 112×2⁻⁹ + 24×2⁻⁷ + 8×2⁻⁸ = 1), so the code
		// 101 branch is not reached.
		try {
			// bit lengths of the fixed literal/length huffman codes
			byte bitLen[] = new byte[288];

			for (int i = 0; i < 144; i++)
				bitLen[i] = 8;

			for (int i = 144; i < 256; i++)
				bitLen[i] = 9;

			for (int i = 256; i < 280; i++)
				bitLen[i] = 7;

			for (int i = 280; i < 288; i++)
				bitLen[i] = 8;

			return new HuffmanDecoder(bitLen);
		} catch (CodedException ze) {
			if (ze.getCode() == 101) {
				// This cannot occur
				return null;
			} else
				throw ze;
		}
	}

	/**
	 * Builds the decoder for the fixed distance codes.
	 *
	 * @return the HuffmanDecoder, or null if the code lengths are rejected.
	 */
	static HuffmanDecoder fixedDistanceDecoder() {

		try {
			// bit lengths of the fixed distance huffman codes
			byte bitLen[] = new byte[32];

			for (int i = 0; i < 32; i++)
				bitLen[i] = 5;

			return new HuffmanDecoder(bitLen);
		} catch (CodedException ze) {
			if (ze.getCode() == 101) {
				// This cannot occur
				return null;
			} else
				throw ze;
		}
	}

	/**
	 * Builds the decoding table from the code length of each symbol.
	 */
	HuffmanDecoder(byte[] bitLen) throws CodedException {

		buildTable(bitLen);
	}

	private void buildTable(byte[] bitLen) throws CodedException {

		// bits: number of huffman codes with bitLen length
		int bits[] = new int[16];
		for (int i = 0; i < 16; i++)
			bits[i] = 0;

		// nextCode: first code value of any bit length
		int nextCode[] = new int[16];
		for (int i = 0; i < 16; i++)
			nextCode[i] = 0;

		for (int i = 0; i < bitLen.length; i++) {
			if (bitLen[i] > 0)
				bits[bitLen[i]]++;
		}

		int code = 0;
		// Starts from the 512 first-level slots. Each 9-bit prefix used by codes of length 10 to
		// 15 adds a subtable of 1 << (i - 9) entries, sized for the longest length under that
		// prefix.
		int treeSize = 512;
		for (int i = 1; i <= 15; i++) {
			nextCode[i] = code;
			// Code values are scaled to 16 bits, so one code of length i adds 1 << (16 - i). Only a
			// complete code, whose sum is exactly 1 << 16, is accepted.
			code += bits[i] << (16 - i);
			if (i >= 10) {
				// Masking with 0x1ff80 groups codes by their top 9 bits, 128 scaled units per
				// first-level slot.
				int bucket = nextCode[i] & 0x1ff80;
				int start = code & 0x1ff80;
				treeSize += (start - bucket) >> (16 - i);
			}
		}
		if (code != 1 << 16) {
			throw new CodedException(101, "Code lengths don't add up ");
		}

		table = new short[treeSize];

		/* first level entries that point to the second level tables */
		int startPointer = 512;
		// Runs from length 15 down so the largest subtables are placed first. This keeps every
		// startPointer a multiple of its subtable size, which the OR in subTree | (j >> 9) relies
		// on.
		for (int i = 15; i >= 10; i--) {
			int bucket = code & 0x1ff80;
			code -= bits[i] << (16 - i);
			int start = code & 0x1ff80;
			for (int j = start; j < bucket; j += 128) {
				// The index is bit-reversed because the input delivers bits least significant
				// first. The entry stores the subtable start and i, the number of bits to peek.
				table[BitUtil.bitReverse(j)] = (short) ((-startPointer << 4) | i);
				startPointer += 1 << (i - 9);
			}
		}

		for (int i = 0; i < bitLen.length; i++) {
			int length = bitLen[i];
			if (length == 0)
				continue;
			code = nextCode[length];
			int end = code + (1 << (16 - length));
			int j = BitUtil.bitReverse(code);
			if (length <= 9) {
				do {
					// A short code is repeated every 1 << length slots, so any trailing bits
					// resolve to it. A length-7 code fills 4 of the 512 slots.
					table[j] = (short) ((i << 4) | length);
					j += 1 << length;
				} while (j < 512);
			} else {
				int subTree = table[j & 511];
				int treeLen = 1 << (subTree & 15);
				subTree = -(subTree >> 4);
				do {
					table[subTree | (j >> 9)] = (short) ((i << 4) | length);
					j += 1 << length;
				} while (j < treeLen);
			}
			nextCode[length] = end;
		}

	}

	/**
	 * Reads the next symbol from input. The symbol is encoded using the huffman
	 * tree.
	 * 
	 * @param input
	 *            the input.
	 * @return the next symbol, or -1 if not enough input is available.
	 */
	public int decodeSymbol(BitInput input) {

		// When fewer bits remain than a lookup needs, the available bits are tried. A symbol is
		// accepted only if its length fits; otherwise -1 is returned and no bits are dropped.
		int lookahead, symb;
		if ((lookahead = input.peekBits(9)) >= 0) {
			if ((symb = table[lookahead]) >=0) {
				input.dropBits(symb & 15);
				return symb >> 4;
			}
			int subtree = -(symb >> 4);
			int bitlen = symb & 15;

			if ((lookahead = input.peekBits(bitlen)) >= 0) {
				symb = table[subtree | (lookahead >> 9)];
				input.dropBits(symb & 15);
				return symb >> 4;
			} else {
				int bits = input.availableBits();
				lookahead = input.peekBits(bits);
				symb = table[subtree | (lookahead >> 9)];

				if ((symb & 15) <= bits) {
					input.dropBits(symb & 15);
					return symb >> 4;
				} else {
					return -1;
				}
			}

		} else {
			int bits = input.availableBits();
			lookahead = input.peekBits(bits);
			symb = table[lookahead];
			if (symb >= 0 && (symb & 15) <= bits) {
				input.dropBits(symb & 15);
				return symb >> 4;
			} else {
				return -1;
			}
		}
	}
}
