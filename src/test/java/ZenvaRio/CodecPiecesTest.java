/*
 * Checks codec helpers directly: PayloadCipher's layered AES output, taken apart with
 * SymmetricCipher through aes; PacketBuffer framing; OdetteReasons texts and temporary file names;
 * and DateParser parsing and formatting.
 */
package ZenvaRio;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CodecPiecesTest {

  /**
   * Relies on SymmetricCipher's default CBC mode with PKCS5 padding, so every encrypted length is
   * a multiple of 16.
   */
  static byte[] aes(boolean encrypt, byte[] input, byte[] iv, byte[] key) throws Exception {
    SymmetricCipher c = new SymmetricCipher();
    c.setInput(input);
    c.setIv(iv);
    c.setKey(key);
    if (encrypt) c.encrypt(); else c.decrypt();
    return c.getOutput();
  }

  static byte[] range(byte[] b, int from, int to) {
    return Arrays.copyOfRange(b, from, to);
  }

  @Test
  void encryptsUnderASessionKeyThatTheKeyUnwraps() throws Exception {
    byte[] key = new byte[32];
    Arrays.fill(key, (byte) 7);
    // The text is 42 bytes, which padding rounds up to 48. The 32-byte session key is already a
    // multiple of 16, so it gains a whole padding block and also becomes 48.
    byte[] data = "forty-two bytes of payload for the cipher!".getBytes(US_ASCII);
    byte[] out = new PayloadCipher().encrypt(data, key);
    // iv 16 | data padded to 48 | 32-byte session key padded to 48
    assertEquals(16 + 48 + 48, out.length);
    // The session key part is decrypted under the caller's key with a zero IV. The session key
    // then unlocks the data, using the leading 16 bytes as IV.
    byte[] sessionKey = aes(false, range(out, 64, 112), new byte[16], key);
    assertEquals(32, sessionKey.length);
    assertArrayEquals(data, aes(false, range(out, 16, 64), range(out, 0, 16), sessionKey));
    // Each call draws a new IV and session key.
    assertFalse(Arrays.equals(out, new PayloadCipher().encrypt(data, key)));
    // No key: no session key part at the end.
    assertEquals(16 + 48, new PayloadCipher().encrypt(data, null).length);
  }

  @Test
  void decryptUndoesTwoLayers() throws Exception {
    byte[] keyData = new byte[80];
    // 80 bytes of key data: bytes 0 to 16 are the IV and 16 to 48 the key for the outer layer;
    // bytes 48 to 80 are the key for the inner layer, used with a zero IV.
    for (int i = 0; i < keyData.length; i++) keyData[i] = (byte) (i * 31);
    byte[] data = "inner then outer".getBytes(US_ASCII);
    byte[] inner = aes(true, data, new byte[16], range(keyData, 48, 80));
    byte[] outer = aes(true, inner, range(keyData, 0, 16), range(keyData, 16, 48));
    assertArrayEquals(data, new PayloadCipher().decrypt(outer, keyData));
    // 40 bytes of key data cannot hold both keys, and decrypt is expected to throw.
    assertThrows(IndexOutOfBoundsException.class, () -> new PayloadCipher().decrypt(outer, new byte[40]));
  }

  @Test
  void buildsAStandardPacket() throws Exception {
    PacketBuffer p = new PacketBuffer(true);
    p.writeByteValue('X');
    p.writeFixedString("ODETTE", 8, "Id");
    // Numbers are right-aligned with zeros to the width. A negative number keeps its sign in the
    // first position, so -42 becomes -0042.
    p.writeZeroPaddedLong(42, 5, "Size");
    p.writeZeroPaddedLong(-42, 5, "Offset");
    // The payload is 1 + 8 + 5 + 5 = 19 bytes. Adding the 4-byte header gives 23, which the
    // header's last byte holds.
    p.writeLengthHeader();
    byte[] b = p.toByteArray();
    assertArrayEquals(new byte[] { 16, 0, 0, 23 }, range(b, 0, 4));
    assertEquals("XODETTE  00042-0042", new String(b, 4, p.getPayloadLength(), US_ASCII));
    // High byte first: 1 * 256 + 255 = 511.
    assertEquals(511, PacketBuffer.toUnsignedShort((byte) 1, (byte) 0xFF));
    ProtocolException e = assertThrows(ProtocolException.class, () -> p.writeFixedString("ODETTE-ID", 8, "Id"));
    assertEquals(202, e.getCode());
    assertEquals("Id is too long.  Must be no larger than 8 characters.", e.getMessage());
    e = assertThrows(ProtocolException.class, () -> p.writeZeroPaddedLong(123456, 5, "Size"));
    assertEquals("Size value is too large.", e.getMessage());
    // The two rejected writes added nothing, so the packet is still 23 bytes.
    assertEquals(23, p.toByteArray().length);
  }

  @Test
  void readsOdetteTexts() {
    // A null or empty text falls back to the code's known or default text. Non-empty text is
    // returned unchanged, and unknown codes show their number.
    assertEquals("User code not known.", OdetteReasons.reasonOrDefault(3, null));
    assertEquals("Unspecified Abort code.", OdetteReasons.reasonOrDefault(0, ""));
    assertEquals("Unspecified reason.", OdetteReasons.reasonTextForCode(""));
    assertEquals("x1", OdetteReasons.reasonTextForCode("x1"));
    assertEquals("Unknown reason(42)", OdetteReasons.abortReasonText(42));
    assertEquals("SFID (Start File)", OdetteReasons.commandName(72));
    assertEquals("99", OdetteReasons.commandName(99));
  }

  @Test
  void reservesTemporaryFilePaths(@TempDir Path dir) throws Exception {
    Object lock = new Object();
    // Only the last path part is kept and joined to the given folder, and the file itself is not
    // created.
    String named = OdetteReasons.createTempFile(dir.toString(), "a/b/c.txt", lock);
    assertEquals(dir.resolve("c.txt").toAbsolutePath().toString(), named);
    assertFalse(new File(named).exists());
    // An empty folder and an empty name give a path in java.io.tmpdir that ends in 13 digits.
    String plain = OdetteReasons.createTempFile("", "", lock);
    assertTrue(plain.startsWith(new File(System.getProperty("java.io.tmpdir")).getAbsolutePath()));
    assertTrue(plain.matches(".*\\d{13}"));
    assertEquals(0, Files.list(dir).count());
    // An existing target in the folder, or a missing folder, gives 304.
    Files.createFile(dir.resolve("c.txt"));
    assertEquals(304, assertThrows(CodedException.class,
        () -> OdetteReasons.createTempFile(dir.toString(), "c.txt", lock)).getCode());
    assertEquals(1, Files.list(dir).count());
    assertEquals(304, assertThrows(CodedException.class,
        () -> OdetteReasons.createTempFile(dir.resolve("none").toString(), "", lock)).getCode());
  }

  @Test
  void parsesAndFormatsDates() throws Exception {
    Locale us = Locale.US;
    assertEquals(LocalDateTime.of(2024, 3, 5, 10, 20, 30), DateParser.parse("2024-03-05T10:20:30", null, us));
    assertEquals(LocalDateTime.of(2024, 3, 5, 13, 2, 3), DateParser.parse("03/05/2024 01:02:03 PM", null, us));
    // The fraction .123 becomes 123000000 nanoseconds, and in the line above, 01:02:03 PM becomes
    // 13:02:03.
    assertEquals(LocalDateTime.of(2024, 3, 5, 10, 20, 30, 123000000),
        DateParser.parse("2024-03-05 10:20:30.123", new String[0], us));
    // With a list of formats given, the dd.MM.yyyy HH:mm entry reads this text.
    assertEquals(LocalDateTime.of(2024, 3, 5, 22, 7),
        DateParser.parse("05.03.2024 22:07", new String[] { "UNIX", "dd.MM.yyyy HH:mm" }, us));
    assertEquals("Mar 05 2024 10:07PM", DateParser.format(LocalDateTime.of(2024, 3, 5, 22, 7), "MMM dd yyyy hh:mma"));
    // Empty text and unreadable text fail with different exception types.
    assertThrows(InvalidDateException.class, () -> DateParser.parse("", null, us));
    MetadataException e = assertThrows(MetadataException.class, () -> DateParser.parse("next Tuesday", null, us));
    assertEquals("Error parsing LocalDateTime value [next Tuesday].", e.getMessage());
  }
}
