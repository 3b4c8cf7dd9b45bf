/*
 * Tests how StatisticalValuePack turns counter readings into 15-minute slots. Counter slots take a
 * true reading at the slot boundary: one 30 s early still counts, one 60 s late does not. Load
 * slots are differences between neighbouring slot readings. A slot whose own reading or
 * predecessor is missing or flagged gets 0 with BAD_VALUE.
 */
package de.telranix.plugins.mscons.core.helper;

import static de.telranix.plugins.mscons.core.helper.StatisticalMeasurementValueQualifier.BAD_VALUE;
import static de.telranix.plugins.mscons.core.helper.StatisticalMeasurementValueQualifier.TRUE_VALUE;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class StatisticalValuePackTest {

    /**
     * T0 in nanoseconds lies on a 15-minute boundary, since 1_765_756_800 seconds divide by 900.
     */
    private static final long T0 = 1_765_756_800_000_000_000L;
    private static final long SLOT = 900_000_000_000L;
    private static final long MINUTE = 60_000_000_000L;

    /** Counter readings 1000 + 10 * slot at the given slots, flagged where the slot is negative. */
    private static StatisticalValuePack pack(long... timestamps) {
        List<StatisticalValue> values = new ArrayList<>();
        for (long t : timestamps) {
            long at = Math.abs(t);
            // Long arithmetic truncates: a reading 30 s before slot 1 gives 10 * 870 s / 900 s =
            // 9, so 1009; a negative argument only marks the reading as BAD_VALUE.
            values.add(new StatisticalValue(at, 1000 + 10 * (at - T0) / SLOT, t < 0 ? BAD_VALUE : TRUE_VALUE));
        }
        // The same list is passed as all three constructor lists.
        return new StatisticalValuePack(values, values, values);
    }

    private static List<String> describe(List<StatisticalValue> values) {
        // Renders each value as slot index, value and qualifier, with the slot counted from T0.
        return values.stream().map(v -> (v.getMeasurementEpochTimeStampNanos() - T0) / SLOT + ":" + v.getValue() + ":"
                + v.getQualifier()).toList();
    }

    @Test
    void counterSlotsTakeTheTrueReadingWithinAMinute() {
        StatisticalValuePack pack = pack(T0, T0 + SLOT - 30_000_000_000L, T0 + 2 * SLOT + MINUTE, -(T0 + 3 * SLOT));
        // Slot 2's reading is a minute late and slot 3's is flagged, so both come out as 0 with
        // BAD_VALUE.
        assertEquals(List.of("0:1000.0:TRUE_VALUE", "1:1009.0:TRUE_VALUE", "2:0.0:BAD_VALUE", "3:0.0:BAD_VALUE"),
                describe(pack.getStreamlinedAvgCounterValues15MinSlots(T0 + 5 * MINUTE, T0 + 3 * SLOT)));
    }

    @Test
    void loadSlotsAreCounterDifferencesWithGapsMarked() {
        // a reading before the start, a gap at slot 2, a flagged reading at slot 5
        StatisticalValuePack pack = pack(T0 - SLOT, T0, T0 + SLOT, T0 + 3 * SLOT, T0 + 4 * SLOT, -(T0 + 5 * SLOT),
                T0 + 6 * SLOT);
        // Slot 0 is 1000 - 990 from the reading before T0; the gap at slot 2 spoils slots 2 and 3,
        // and the flag at 5 spoils 5 and 6.
        List<StatisticalValue> load = pack.getStreamlinedAvgLoadValues15MinSlots(T0, T0 + 6 * SLOT);
        assertEquals(List.of("0:10.0:TRUE_VALUE", "1:10.0:TRUE_VALUE", "2:0.0:BAD_VALUE", "3:0.0:BAD_VALUE",
                "4:10.0:TRUE_VALUE", "5:0.0:BAD_VALUE", "6:0.0:BAD_VALUE"), describe(load));
        // The first load value reports its slot delta as minus one slot.
        assertEquals(-SLOT, load.get(0).getMeasurementSlotDeltaTimestampNanos());

        // without a reading before the start the first slot has nothing to subtract; a gap in the
        // first slot is left out
        assertEquals(List.of("0:0.0:BAD_VALUE", "1:10.0:TRUE_VALUE"),
                describe(pack(T0, T0 + SLOT).getStreamlinedAvgLoadValues15MinSlots(T0, T0 + SLOT)));
        // With only a reading at T0 + SLOT, slot 1 gets BAD_VALUE because slot 0 has no reading to
        // subtract.
        assertEquals(List.of("1:0.0:BAD_VALUE"),
                describe(pack(T0 + SLOT).getStreamlinedAvgLoadValues15MinSlots(T0, T0 + SLOT)));
    }
}
