/*
 * Checks HuffmanDecoder, which reads bits from a BitInput and turns them into symbols. It uses the
 * fixed deflate literal/length and distance tables, and also a table built from a list of code
 * lengths indexed by symbol. decodeSymbol returns -1 and consumes nothing when too few bits remain
 * for a whole code. The constructor refuses, with CodedException, any lengths that do not make a
 * complete prefix code.
 */
package ZenvaRio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class HuffmanDecoderTest {

	// zlib's raw deflate of "abcabcabc": one final fixed-code block.
	static final byte[] DEFLATED = { 0x4b, 0x4c, 0x4a, 0x4e, 0x04, 0x23, 0x00 };

	@Test
	void decodesFixedLiteralLengthAndDistanceSymbols() {
		HuffmanDecoder lit = HuffmanDecoder.fixedLiteralDecoder();
		HuffmanDecoder dist = HuffmanDecoder.fixedDistanceDecoder();
		BitInput in = new BitInput(DEFLATED);
		assertEquals(3, in.peekBits(3)); // BFINAL = 1, BTYPE = 01 (fixed codes)
		in.dropBits(3);
		StringBuilder out = new StringBuilder();
		int symbol;
		// Symbol 256 ends the block. Symbols above it are lengths, each followed by a distance
		// code. Length code 259 and distance code 2 carry no extra bits in deflate, so reading
		// them back to back keeps the stream aligned here.
		while ((symbol = lit.decodeSymbol(in)) != 256) {
			if (symbol < 256) {
				out.append((char) symbol);
			} else {
				out.append('<').append(symbol).append(',').append(dist.decodeSymbol(in)).append('>');
			}
		}
		// a b c a, then length code 259 (5) at distance code 2 (3)
		assertEquals("abca<259,2>", out.toString());
		// After the end code only the padding of the last byte remains.
		assertTrue(in.availableBits() < 8);
	}

	@Test
	void tooFewBitsGiveMinusOneAndDropNothing() {
		HuffmanDecoder lit = HuffmanDecoder.fixedLiteralDecoder();
		assertEquals(-1, lit.decodeSymbol(new BitInput(new byte[0])));
		// 9-bit code of literal 144 (110010000) cut to its first 8 bits
		BitInput cut = new BitInput(new byte[] { 0x13 });
		assertEquals(-1, lit.decodeSymbol(cut));
		assertEquals(8, cut.availableBits());
		// The 7-bit end code fits in 8 bits, which a 9-bit lookup cannot peek.
		BitInput end = new BitInput(new byte[] { 0 });
		assertEquals(256, lit.decodeSymbol(end));
		// The end code 0000000 uses 7 of the 8 bits, leaving 1.
		assertEquals(1, end.availableBits());
		// Distance codes are 5 bits: 11111 is 31; the last 3 bits are too few.
		BitInput d = new BitInput(new byte[] { (byte) 0x1f });
		assertEquals(31, HuffmanDecoder.fixedDistanceDecoder().decodeSymbol(d));
		assertEquals(-1, HuffmanDecoder.fixedDistanceDecoder().decodeSymbol(d));
	}

	@Test
	void decodesCodesLongerThanNineBitsThroughSubtables() {
		// lengths 1..9 then two 10-bit codes: 1111111110 is 9, 1111111111 is 10
		HuffmanDecoder dec = new HuffmanDecoder(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 10 });
		// Bits are taken from the low end of each byte, as deflate packs them. 0xff plus the low
		// two bits of 0x03 give ten 1 bits, which is symbol 10, and the next 0 bit is the 1-bit
		// code of symbol 0. After dropping the five zero bits left in 0x03, 0xff and 0x01 give
		// nine 1 bits and a 0, which is symbol 9.
		BitInput in = new BitInput(new byte[] { (byte) 0xff, 0x03, (byte) 0xff, 0x01 });
		assertEquals(10, dec.decodeSymbol(in));
		assertEquals(0, dec.decodeSymbol(in));
		in.peekBits(5);
		in.dropBits(5);
		assertEquals(9, dec.decodeSymbol(in));
		// Eight 1 bits are a prefix of both 10-bit codes but too few to finish either.
		assertEquals(-1, dec.decodeSymbol(new BitInput(new byte[] { (byte) 0xff })));
	}

	@Test
	void rejectsLengthsThatAreNotACode() {
		// Lengths 1 and 2 cover 1/2 + 1/4 of the code space, leaving a quarter unused, and the
		// error carries code 101.
		CodedException e = assertThrows(CodedException.class, () -> new HuffmanDecoder(new byte[] { 1, 2 }));
		assertEquals(101, e.getCode());
		// incomplete (half the code space) and over-subscribed (one and a half times)
		assertThrows(CodedException.class, () -> new HuffmanDecoder(new byte[] { 1 }));
		assertThrows(CodedException.class, () -> new HuffmanDecoder(new byte[] { 1, 1, 1 }));
	}
}
