/*
 * Unit checks for several small classes: IntList membership, SinkOutputStream forwarding writes
 * and close to a DataSink, and StreamReader draining a stream with or without echoing it to
 * stdout. They also cover a ScopedSession released by a state change and LinkedInAdsSchemas
 * finding bundled definitions by name. RecordingSink stands in for a DataSink and logs each call
 * so the order and last flags can be compared as text.
 */
package ZenvaRio;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class SmallPiecesTest {

  @Test
  void intListContains() {
    IntList list = new IntList();
    list.items.add(4);
    list.items.add(7);
    assertTrue(list.contains(7));
    assertFalse(list.contains(5));
  }

  /** Records each write as "text/last", and close as "closed". */
  static class RecordingSink implements DataSink {
    final StringBuilder log = new StringBuilder();
    /**
     * When set, the write flagged last throws before anything is logged, so the test sees how a
     * failing final write is reported.
     */
    boolean failLast;

    public void write(byte[] data, int offset, int length, boolean last) throws IOException {
      if (last && failLast) throw new IOException("disk full");
      log.append(new String(data, offset, length, US_ASCII)).append('/').append(last).append(' ');
    }

    public void close() {
      log.append("closed");
    }
  }

  @Test
  void sinkOutputStreamWritesAndClosesIntoTheSink() throws Exception {
    RecordingSink sink = new RecordingSink();
    SinkOutputStream out = new SinkOutputStream(sink, true);
    out.write("xaby".getBytes(US_ASCII), 1, 2);
    out.write('c');
    out.close();
    // Each write goes through at once with last false. close then adds an empty final write before
    // closing the sink: "xaby" at offset 1 with length 2 gives "ab", and the single byte gives
    // "c".
    assertEquals("ab/false c/false /true closed", sink.log.toString());
    RecordingSink kept = new RecordingSink();
    // With false as the second argument, close still sends the empty final write but leaves the
    // sink open.
    new SinkOutputStream(kept, false).close();
    assertEquals("/true ", kept.log.toString());
    // A failing final write surfaces as CodedException, and the sink is still closed.
    RecordingSink failing = new RecordingSink();
    failing.failLast = true;
    // The message of the sink's IOException carries over into the CodedException.
    CodedException e = assertThrows(CodedException.class, () -> new SinkOutputStream(failing, true).close());
    assertEquals("disk full", e.getMessage());
    // Nothing was logged because the final write threw, yet the sink was still closed.
    assertEquals("closed", failing.log.toString());
  }

  @Test
  void streamReaderDrainsTheStream() {
    byte[] text = new byte[1000];
    Arrays.fill(text, (byte) 'z');
    PrintStream stdout = System.out;
    ByteArrayOutputStream echoed = new ByteArrayOutputStream();
    try {
      // stdout is swapped for a buffer so the echo can be captured, and the finally block restores
      // it even when an assertion fails.
      System.setOut(new PrintStream(echoed, true));
      ByteArrayInputStream loud = new ByteArrayInputStream(text);
      new StreamReader(loud, new StreamRegistry(), 64, 0, false).runReader();
      assertEquals(0, loud.available());
      ByteArrayInputStream quiet = new ByteArrayInputStream(text);
      new StreamReader(quiet, new StreamRegistry(), 64, 0, true).runReader();
      assertEquals(0, quiet.available());
    } finally {
      System.setOut(stdout);
    }
    // The buffer holds exactly one copy of the 1000 bytes, so only the run with false as the last
    // argument echoed. The run with true drained its stream without writing anything.
    assertArrayEquals(text, echoed.toByteArray());
  }

  @Test
  void scopedSessionStartsAndIsReleasedOnAStateChange() {
    ScopedSession scope = new ScopedSession(new ScopeHandler() { }, "owner");
    scope.start();
    scope.onStateChanged(true);
    assertTrue(scope.state);
    // The state change released the session, so it cannot be started again.
    EngineException e = assertThrows(EngineException.class, scope::start);
    assertEquals("The session has been released.", e.getMessage());
  }

  @Test
  void schemaLookups() throws Exception {
    LinkedInAdsSchemas s = LinkedInAdsSchemas.getLinkedInAds();
    assertTrue(LinkedInAdsSchemas.hasSchema("linkedinads"));
    assertFalse(LinkedInAdsSchemas.hasSchema("other"));
    // A definition is found by its file name with the extension; "accounts" alone gives null.
    assertTrue(s.getDefinition("accounts.rsd").contains("linkedinadsadoSelect"));
    assertNull(s.getDefinition("accounts"));
    assertTrue(s.hasDefinition("GetOAuthAccessToken.RSB"));
    // A null name gives false rather than an exception.
    assertFalse(s.hasDefinition(null));
    String[] names = s.getTableNames();
    assertEquals(32, names.length);
    assertEquals(26, Arrays.stream(names).filter(n -> n.endsWith(".RSD")).count());
    // An unknown schema name still yields an object, but one with no tables and no definitions.
    LinkedInAdsSchemas unknown = LinkedInAdsSchemas.getSchema("Other");
    assertEquals(0, unknown.getTableNames().length);
    assertNull(unknown.getDefinition("ACCOUNTS.RSD"));
  }
}
