/*
 * Runs full MSCONS exports through MsconsTestData and checks the segments written. Counter-value
 * exports write one QTY and DTM pair per unflagged reading. Load-profile exports write one
 * consumption per 15-minute slot, with 0 under qualifier 20 where readings are flagged or missing.
 * Each transfer type sets its own RFF reference and BGM code, and long runs are split into more
 * than one message.
 */
package de.telranix.plugins.mscons.core;

import static de.telranix.plugins.mscons.core.MsconsTestData.SLOT;
import static de.telranix.plugins.mscons.core.MsconsTestData.T0;
import static de.telranix.plugins.mscons.core.MsconsTestData.assertCounts;
import static de.telranix.plugins.mscons.core.MsconsTestData.device;
import static de.telranix.plugins.mscons.core.MsconsTestData.export;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telranix.pasw.database.values.Flag;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MsconsExportTest {

    /** Flags the boundary at 00:30, so the readings ending at 00:30 and 00:45 are flagged. */
    private static final Flag FLAG = new Flag(T0 + 2 * SLOT - 60_000_000_000L, T0 + 2 * SLOT + 60_000_000_000L);

    @TempDir
    Path m_Dir;

    @Test
    void counterValueExportWritesOneGroupPerTrueReading() throws Exception {
        // Readings for slots -1 to 4 end at -15, 0, 15, 30, 45 and 60 minutes with 997.5 to 1010
        // kWh; the flag removes 00:30 and 00:45, leaving 1000, 1002.5 and 1010.
        List<String> segments = export(m_Dir, "COUNTER_VALUE", 4, device(7, -1, 4, FLAG));

        assertEquals(1, assertCounts(segments));
        assertTrue(segments.contains("RFF+Z13:13017"));
        assertTrue(segments.contains("LOC+172+Meter 7"));
        assertTrue(segments.contains("PIA+5+1-65?:1.8.0:SRW"));
        // QTY is a counter in kWh: 1_002_500 Wh from MsconsTestData shows as 1002.5.
        assertEquals(List.of("QTY+220:1000", "QTY+220:1002.5", "QTY+220:1010"),
                segments.stream().filter(s -> s.startsWith("QTY")).toList());
        // "?+" is the EDIFACT release character escaping the plus of the +00 timezone inside a
        // data element.
        assertEquals(List.of("DTM+9:202612150000?+00:303", "DTM+9:202612150015?+00:303", "DTM+9:202612150100?+00:303"),
                segments.stream().filter(s -> s.startsWith("DTM+9")).toList());
    }

    @Test
    void loadProfileExportWritesTheConsumptionOfEverySlot() throws Exception {
        // The load values are differences between neighbouring readings: 1000 - 997.5 = 2.5 for
        // the slot ending 00:00 and 1002.5 - 1000 = 2.5 for 00:15.
        List<String> segments = export(m_Dir, "LOAD_13018", 4, device(7, -1, 4, FLAG));

        assertEquals(1, assertCounts(segments));
        // Index 1 holds UNB, which assertCounts relies on, and index 2 holds UNH, so BGM comes at
        // index 3.
        assertTrue(segments.get(3).startsWith("BGM+7+"));
        assertTrue(segments.contains("RFF+Z13:13018"));
        assertTrue(segments.contains("PIA+5+1-1?:1.29.0:SRW"));
        // the flagged readings leave a gap, and the slot after it has no reading to subtract
        assertEquals(List.of("QTY+220:2.5", "QTY+220:2.5", "QTY+20:0", "QTY+20:0", "QTY+20:0"),
                segments.stream().filter(s -> s.startsWith("QTY")).toList());
        // Each QTY is followed by its slot's start (DTM+163) and end (DTM+164); the first slot
        // runs from 23:45 to 00:00.
        int first = segments.indexOf("QTY+220:2.5");
        assertEquals("DTM+163:202612142345?+00:303", segments.get(first + 1));
        assertEquals("DTM+164:202612150000?+00:303", segments.get(first + 2));
    }

    @Test
    void loadProfileExportWritesNoMessageForAPeriodWithoutSlots() throws Exception {
        // ten minutes with no reading at their start make no 15-minute slot
        List<String> segments = export(m_Dir, "LOAD_13018", 1, device(7, 10, 12), "TimePeriod.END=2026-12-15T00:10:00Z");

        assertEquals(0, assertCounts(segments));
    }

    @Test
    void loadProfile13025IsMarkedZ48() throws Exception {
        List<String> segments = export(m_Dir, "LOAD_13025", 2, device(7, -1, 2));

        assertTrue(segments.get(3).startsWith("BGM+Z48+"));
        assertTrue(segments.contains("RFF+Z13:13025"));
    }

    @Test
    void exportersSplitMessagesAfter9999Readings(@TempDir Path loadDir) throws Exception {
        // 9999 slots need two messages for both exporters; each run gets its own directory because
        // export reads the first MSCONS_ file it finds there.
        assertEquals(2, assertCounts(export(m_Dir, "COUNTER_VALUE", 9999, device(7, -1, 9999))));
        assertEquals(2, assertCounts(export(loadDir, "LOAD_13018", 9999, device(7, -1, 9999))));
    }
}
