/*
 * Checks which recording ValueRepository reads for a requested time base, and how a flag changes
 * the quality of the average it returns. The test device holds one recording each at 60, 300 and
 * 600 s, added out of order. Each reading's min, max and average equal its time base, so the
 * average that comes back shows which recording answered.
 */
package de.telranix.plugins.mscons.core.helper;

import static de.telranix.plugins.mscons.core.MsconsTestData.ENERGY;
import static de.telranix.plugins.mscons.core.MsconsTestData.T0;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.telranix.pasw.database.DeviceInformation;
import de.telranix.pasw.database.values.Flag;
import de.telranix.pasw.database.values.Value;

import java.util.List;

import org.junit.jupiter.api.Test;

class ValueRepositoryTest {

    /** Recordings at 60, 300 and 600 s whose readings, ending at T0, hold their time base. */
    private static DeviceInformation device() {
        DeviceInformation device = new DeviceInformation(1, "Device", "Meter", "UMG604", false);
        for (int timeBase : new int[]{300, 60, 600}) {
            // Each reading ends at T0 and starts its time base earlier in nanoseconds. For
            // example, 300 s gives a start 300_000_000_000 ns before T0.
            device.addRecording(ENERGY, timeBase, List.of(new Value(T0 - timeBase * 1_000_000_000L, T0, timeBase, timeBase, timeBase)));
        }
        return device;
    }

    private static List<String> avg(DeviceInformation device, int timeBase) throws Exception {
        // The window is the single nanosecond before T0, which every reading overlaps; each
        // average is turned into "value:qualifier" for comparison.
        return new ValueRepository().getValues(device, ENERGY, T0 - 1, T0, timeBase).getAvgCounterValues(T0 - 1, T0)
                .stream().map(v -> v.getValue() + ":" + v.getQualifier()).toList();
    }

    @Test
    void choosesTheLargestFittingTimeBase() throws Exception {
        // A request for 900 s is answered by the 300 s recording, not the 600 s one, and 0 by the
        // 600 s one. Both 7 s and a device without recordings throw IllegalStateException.
        assertEquals(List.of("300.0:TRUE_VALUE"), avg(device(), 900));
        assertEquals(List.of("600.0:TRUE_VALUE"), avg(device(), 0));
        assertThrows(IllegalStateException.class, () -> avg(device(), 7));
        assertThrows(IllegalStateException.class,
                () -> avg(new DeviceInformation(2, "Empty", "", "UMG604", false), 900));
    }

    @Test
    void marksRecordsTouchingAFlag() throws Exception {
        DeviceInformation device = device();
        // This flag only touches the record's end at T0, yet it still marks the average bad.
        device.addFlag(new Flag(T0, T0 + 1));
        assertEquals(List.of("600.0:BAD_VALUE"), avg(device, 0));
        // a flag lying wholly inside the record
        DeviceInformation inside = device();
        // The 600 s record starts 600 s before T0, so a span from 400 to 200 s before T0 is
        // covered by it without reaching either of its ends.
        inside.addFlag(new Flag(T0 - 400_000_000_000L, T0 - 200_000_000_000L));
        assertEquals(List.of("600.0:BAD_VALUE"), avg(inside, 0));
    }
}
