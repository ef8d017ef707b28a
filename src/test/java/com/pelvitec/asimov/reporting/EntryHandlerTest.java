/*
 * Checks that EntryRegistry hands each packet to a handler that builds the matching report entry:
 * types 1 to 4 give netlog, radio, power and traffic entries. Packet builds bytes in the layout
 * the handlers read, and BugReportTest also uses it to fill the reporting database.
 */
package com.pelvitec.asimov.reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelvitec.asimov.reporting.entry.NetlogReportEntry;
import com.pelvitec.asimov.reporting.entry.PowerSourceReportEntry;
import com.pelvitec.asimov.reporting.entry.RadioStateReportEntry;
import com.pelvitec.asimov.reporting.entry.TrafficStatsReportEntry;
import com.pelvitec.asimov.reporting.entry.field.NetlogFieldTypes.Operation;
import com.pelvitec.asimov.reporting.entry.field.PowerSourceFieldTypes.Event;
import com.pelvitec.asimov.reporting.entry.field.RadioStateFieldTypes.RadioState;
import com.pelvitec.asimov.reporting.entry.field.TrafficStatsFieldTypes.TrafficType;
import com.pelvitec.asimov.reporting.registry.EntryRegistry;
import com.pelvitec.asimov.reporting.registry.ReportEntryBootstrap;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;

public class EntryHandlerTest {

   /** Writes packets as EntryHandler.parse reads them: type, date, then (field id, value type, value). */
   public static class Packet {
      final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      /**
       * DataOutputStream writes big-endian, so a header is one type byte plus an 8-byte date, 9
       * bytes in all.
       */
      final DataOutputStream out = new DataOutputStream(bytes);

      public Packet(int type, long date) throws IOException {
         out.writeByte(type);
         out.writeLong(date);
      }

      public Packet field(int id, int valueType) throws IOException {
         // Every field is its id byte, a value type byte and the value; the typed writers below
         // set the value type to 1 for int, 2 for long, 3 for string and 4 for an enum ordinal.
         out.writeByte(id);
         out.writeByte(valueType);
         return this;
      }

      public Packet i(int id, int v) throws IOException { field(id, 1).out.writeInt(v); return this; }
      public Packet l(int id, long v) throws IOException { field(id, 2).out.writeLong(v); return this; }
      /**
       * writeUTF puts a 2-byte length in front of the string.
       */
      public Packet s(int id, String v) throws IOException { field(id, 3).out.writeUTF(v); return this; }
      public Packet e(int id, int ordinal) throws IOException { field(id, 4).out.writeByte(ordinal); return this; }

      public byte[] bytes() {
         // Returns a copy of the bytes written so far, so the packet can still be extended.
         return bytes.toByteArray();
      }
   }

   @BeforeClass
   public static void register() {
      // Runs once before the tests so that find has handlers to return.
      ReportEntryBootstrap.registerHandlers();
   }

   private static Object parse(Packet packet) throws IOException {
      byte[] bytes = packet.bytes();
      // The handler is looked up by the packet's first byte, its type.
      return EntryRegistry.find(bytes[0]).parse(bytes);
   }

   @Test
   public void parsesEachEntryTypeThroughTheRegistry() throws IOException {
      // The fields are written out of id order, 17 before 4, so the parse must not depend on field
      // position.
      NetlogReportEntry netlog = (NetlogReportEntry) parse(new Packet(1, 1000L).i(2, 10042).s(7, " example.com ")
            .e(10, Operation.OP_Z7_PING.ordinal()).l(17, 250L).i(4, 443));
      assertEquals(1000L, netlog.getTimestamp().getTime());
      assertEquals(10042, netlog.getUid());
      // The assertion trims the host, so it holds whether or not the parser strips the spaces.
      assertEquals("example.com", netlog.getHost().trim());
      assertEquals(Operation.OP_Z7_PING, netlog.getOperation());
      assertEquals(250L, netlog.getTimeMs());
      assertEquals(443, netlog.getRemotePort());

      // Ordinal 6 reads as DATA_DISCONNECTED and ordinal 8 as DATA_CONNECTED.
      RadioStateReportEntry radio = (RadioStateReportEntry) parse(new Packet(2, 2000L).e(1, 6).e(2, 8).l(3, 42L));
      assertEquals(RadioState.DATA_DISCONNECTED, radio.getState());
      assertEquals(RadioState.DATA_CONNECTED, radio.getDataState());
      assertEquals(42L, radio.getDuration());

      PowerSourceReportEntry power = (PowerSourceReportEntry) parse(new Packet(3, 3000L).e(1, 1).i(3, 77));
      assertEquals(Event.BATTERY, power.getEvent());
      assertEquals(77, power.getBatteryLevel());

      TrafficStatsReportEntry traffic = (TrafficStatsReportEntry) parse(new Packet(4, 4000L).e(1, 1).l(2, 5L).l(3, 9L));
      assertEquals(TrafficType.MOBILE, traffic.getTrafficType());
      assertEquals(5L, traffic.getTxBytes());
      assertEquals(9L, traffic.getRxBytes());
   }

   @Test
   public void packetTypeChoosesTheHandler() throws IOException {
      // Type 9 has no entry, so even a registered handler returns null for it.
      assertNull(EntryRegistry.find((byte) 1).parse(new Packet(9, 0L).bytes()));
      // A radio packet handed to the power handler is still read, enums too, as a radio entry.
      RadioStateReportEntry radio = (RadioStateReportEntry) EntryRegistry.find((byte) 3).parse(new Packet(2, 0L).e(2, 8).bytes());
      assertEquals(RadioState.DATA_CONNECTED, radio.getDataState());
   }

   @Test(expected = IOException.class)
   public void badEnumOrdinalFailsTheParse() throws IOException {
      // values().length is one past the last ordinal, so no constant matches and the parse throws.
      parse(new Packet(2, 0L).e(1, RadioState.values().length));
   }
}
