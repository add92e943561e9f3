/*
 * Collects the bytes of an outgoing packet in a growable array. A standard buffer starts with four
 * reserved header bytes, which getPayloadLength subtracts. writeLengthHeader later overwrites them
 * with a first byte of 16 and the array length as three big-endian bytes. Writes append at
 * writePos and advance size, and fixed-width text and zero-padded numbers are written as strings.
 * A shared codec is created once when the class loads and stays null if creation throws.
 */
package ZenvaRio;

public class PacketBuffer
{
  protected static MessageCodec codec;
  protected byte[] buffer = ByteConstants.EMPTY;
  protected int size = 0;
  protected int writePos = 0;
  
  PacketBuffer(boolean isStandard)
  {
    if (isStandard) {
      writeBytes(new byte[4]);
    } else {
      this.buffer = ByteConstants.EMPTY;
    }
  }
  
  public byte[] getBuffer()
  {
    return this.buffer;
  }
  
  public int getPayloadLength()
  {
    return this.size - 4;
  }
  
  public byte[] toByteArray()
  {
    // When the array is exactly full it is returned as it is; otherwise a copy of the written
    // bytes is returned.
    if (this.size == this.buffer.length) {
      return this.buffer;
    }
    return ArrayUtil.copyRange(this.buffer, 0, this.size);
  }
  
  
  /**
   * Example: 0x12 and 0xFF give 0x12FF (4863); masking each byte stops sign extension of negative
   * bytes.
   */
  public static int toUnsignedShort(byte b1, byte b2)
  {
    return ((0xFF & b1) << 8 | b2 & 0xFF);
  }
  
  
  public void writeLengthHeader()
    throws ProtocolException
  {
    byte[] lenByte = { 16, 
      (byte)((this.buffer.length & 0xFF0000) >> 16), 
      (byte)((this.buffer.length & 0xFF00) >> 8), 
      (byte)((this.buffer.length & 0xFF) >> 0) };
    for (int i = 0; i < lenByte.length; i++) {
      this.buffer[i] = lenByte[i];
    }
  }
  
  /**
   * Grows to exactly the size needed, with no spare room, so each write past the end copies the
   * whole array.
   */
  protected void ensureCapacity(int writeLength)
  {
    int capacityLeft = this.size + writeLength - this.buffer.length;
    if (capacityLeft > 0)
    {
      byte[] newBuffer = new byte[this.size + capacityLeft];
      System.arraycopy(this.buffer, 0, newBuffer, 0, this.size);
      this.buffer = newBuffer;
    }
  }
  
  public void writeBytes(byte[] bytes)
  {
    writeBytesRange(bytes, 0, bytes.length);
  }
  
  public void writeBytesRange(byte[] bytes, int start, int length)
  {
    ensureCapacity(length);
    System.arraycopy(bytes, start, this.buffer, this.writePos, length);
    this.writePos += length;
    this.size += length;
  }
  
  public void writeString(String text)
  {
    byte[] bytes = ArrayUtil.toBytes(text);
    ensureCapacity(bytes.length);
    writeBytes(bytes);
  }
  
  public void writeFixedString(String text, int length, String fieldName)
    throws ProtocolException
  {
    // Longer text throws code 202; shorter text is padded on the right with spaces.
    if (text.length() > length) {
      throw new ProtocolException(202, fieldName + " is too long.  Must be no larger than " + length + " characters.");
    }
    while (text.length() < length) {
      text = text + " ";
    }
    writeString(text);
  }
  
  public void writeZeroPaddedLong(long value, int length, String fieldName)
    throws ProtocolException
  {
    String text = value + "";
    if (text.length() > length) {
      throw new ProtocolException(202, fieldName + " value is too large.");
    }
    // Example: 42 with length 5 gives "00042", and -42 gives "-0042".
    while (text.length() < length) {
      text = value < 0 ? "-0" + text.substring(1) : "0" + text;
    }
    writeString(text);
  }
  
  public void writeByteValue(int value)
  {
    writeByte((byte)value);
  }
  
  public void writeByte(byte value)
  {
    ensureCapacity(1);
    this.buffer[(this.writePos++)] = value;
    this.size += 1;
  }
  
  static
  {
    codec = null;
    try
    {
      codec = CodecFactory.create();
    }
    catch (Exception ignored) {}
  }
}
