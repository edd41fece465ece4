/*
 * Each test pins the default time zone to UTC and restores the saved zone afterwards, so a
 * timestamp of 1500 ms prints as 1970-01-01 00:00:01.500 on any machine. fullEvent builds an entry
 * with every optional field set. Its device name contains a comma and its message contains quotes,
 * so the text and CSV forms meet both cases. The sink test uses the shared EventLog instance, so
 * it works with counts relative to what was already logged.
 */
package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The event log's live list and the text and CSV forms of its entries. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogEventTest {
    /**
     * Only the toString form of these UUIDs matters, since the expected strings splice them in
     * directly.
     */
    private static final UUID SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    private static final UUID CHARACTERISTIC = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    private static final UUID DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Holds the zone found before each test, so restoreZone can put it back.
     */
    private TimeZone savedZone;

    @Before
    public void utc() {
        savedZone = TimeZone.getDefault();
        // The expected strings below assume times print in UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    private LogEvent fullEvent() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:AA:BB");
        // The comma in this name forces CSV quoting in csvRowsFollowTheHeaderColumns.
        shadowOf(device).setName("Sensor, 1");
        // EventType.Error shows with the label Warning in both printed forms.
        return new LogEvent(EventType.Error, "said \"hi\"", 1500L, device, SERVICE, CHARACTERISTIC, DESCRIPTOR,
                new byte[]{0x01, (byte) 0xFF});
    }

    @Test
    public void sinkRecordsIntoTheLiveList() {
        // EventLog.INSTANCE is shared across tests, so sizes are measured relative to the size
        // before logging.
        EventSink sink = EventLog.INSTANCE;
        List<LogEvent> events = sink.getEvents();
        int before = events.size();
        sink.logGeneric("App foregrounded");
        sink.logError("Connection lost");
        // The same list object is returned on each call, so entries logged after the first call
        // appear in the list already held.
        assertSame(events, sink.getEvents());
        assertEquals(before + 2, events.size());
        // logGeneric records an entry labelled Status, and logError records one labelled Warning.
        assertEquals("Status", events.get(before).getType().getLabel());
        assertEquals("Warning", events.get(before + 1).getType().getLabel());
        assertEquals("Connection lost", events.get(before + 1).getMessage());
    }

    @Test
    public void textEntries() {
        LogEvent plain = new LogEvent(EventType.Generic, "App launched", 1500L);
        // Every text entry ends with a newline. Optional fields follow on lines indented four
        // spaces, and a plain entry has none.
        assertEquals("1970-01-01 00:00:01.500 Status: App launched\n", plain.toText());
        assertEquals("1970-01-01 00:00:01.500 Warning: said \"hi\"\n"
                + "    peripheral: Sensor, 1 (00:11:22:33:AA:BB)\n"
                + "    service: " + SERVICE + "\n"
                + "    characteristic: " + CHARACTERISTIC + "\n"
                + "    descriptor: " + DESCRIPTOR + "\n"
                + "    value: 0x01FF\n", fullEvent().toText());
    }

    @Test
    public void csvRowsFollowTheHeaderColumns() {
        LogEvent plain = new LogEvent(EventType.Success, "Connected", 1500L);
        // There are nine columns: type, time, peripheral name, address, service, characteristic,
        // descriptor, value and message, joined by comma and space. Absent fields stay empty.
        assertEquals("Success, 1970-01-01 00:00:01.500, , , , , , , Connected", plain.toCsv());
        // A field containing a comma or a quote is wrapped in quotes, and any quote inside is
        // doubled: said "hi" becomes "said ""hi""".
        assertEquals("Warning, 1970-01-01 00:00:01.500, \"Sensor, 1\", 00:11:22:33:AA:BB, " + SERVICE + ", "
                + CHARACTERISTIC + ", " + DESCRIPTOR + ", 0x01FF, \"said \"\"hi\"\"\"", fullEvent().toCsv());
    }
}
