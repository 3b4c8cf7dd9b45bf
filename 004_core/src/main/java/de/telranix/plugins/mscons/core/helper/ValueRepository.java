package de.telranix.plugins.mscons.core.helper;

import de.telranix.pasw.database.DeviceInformation;
import de.telranix.pasw.database.ValueDescription;
import de.telranix.pasw.database.values.Flag;
import de.telranix.pasw.database.values.IValueList;
import de.telranix.pasw.database.values.Value;
import de.telranix.pasw.device.core.api.storage.StorageException;
import de.telranix.pasw.value.core.api.IValue;
import de.telranix.pasw.value.core.legacy.api.ValueType;
import de.telranix.plugins.mscons.core.MsconsHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.openide.util.Pair;

/**
 * Gives access to already existing energy devices, helps to get measurement
 * values for a defined time range at a defined time step.
 * Function are restricted to 
 * - avg
 * - min
 * - max
 */
public class ValueRepository {
    /**
     * Checks whether the given time range touches one of the flag periods.
     * 
     * @param startTimeStampNanos      Minimum timestamp as nanosecond timestamp
     *                                 period
     * @param endTimeStampNanos        Maximum timestamp as nanosecond timestamp in
     *                                 period
     * @param flags                    Flags to check against
     * @return True if one timestamp is in one flag period
     */
    private boolean isTimeStampInFlaggedTimeRange(final long startTimeStampNanos, final long endTimeStampNanos,
            final List<Flag> flags) {

        // If end is before start, endTime becomes start and only the start point is tested.
        final long endTime = Math.max(endTimeStampNanos, startTimeStampNanos);

        for (final Flag flag : flags) {
            final long flagStartTime = flag.getStartTime();
            // A flag whose end precedes its start is treated as the single instant at its start.
            final long flagEndTime = flag.getEndTime() > flagStartTime ? flag.getEndTime() : flagStartTime;
            // Any overlap counts, inclusively: a flag ending exactly at the range start, and a flag
            // lying wholly inside, e.g. 10:05 to 10:10 within 10:00 to 10:15.
            if (flagStartTime <= endTime && flagEndTime >= startTimeStampNanos) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks whether the given time range touches one of the simulated flag periods.
     * 
     * @param startTimeStampNanos      Minimum timestamp as nanosecond timestamp
     *                                 period
     * @param endTimeStampNanos        Maximum timestamp as nanosecond timestamp in
     *                                 period
     * @param simFlags                 Flags simulated by timestamps
     * @return True if one timestamp is in one flag period
     */
    private boolean isTimeStampInSimFlaggedTimeRange(final long startTimeStampNanos, final long endTimeStampNanos,
            final List<Pair<Long, Long>> simFlags) {

        // Same rule as isTimeStampInFlaggedTimeRange, with each pair's first and second as flag
        // start and end.
        final long endTime = Math.max(endTimeStampNanos, startTimeStampNanos);

        for (final Pair<Long, Long> flag : simFlags) {
            final long flagStartTime = flag.first();
            final long flagEndTime = flag.second() > flagStartTime ? flag.second() : flagStartTime;
            if (flagStartTime <= endTime && flagEndTime >= startTimeStampNanos) {
                return true;
            }
        }

        return false;
    }

    /**
     * Gets a complete value range from the given device. The value range span from
     * startTimeStampNanos to endTimeStampNanos. Values inside a flagged time range
     * are marked as BAD_VALUE.
     * 
     * @param dev                      Device to use as source
     * @param iv                       Value type to use
     * @param startTimeStampNanos      Start of the range
     * @param endTimeStampNanos        End of the range
     * @param reqTimeBase              Required time base in seconds (0 selects the
     *                                 largest recorded time base).
     * 
     * @return Full time range filtered value range
     * @throws StorageException Storage exception
     */
    @SuppressWarnings({ "deprecation", "unused" })
    public StatisticalValuePack getValues(final DeviceInformation dev, final IValue iv, final long startTimeStampNanos,
            final long endTimeStampNanos, final int reqTimeBase) throws StorageException {
        final ValueType vt = MsconsHelper.getValueType(iv);

        final List<ValueDescription> valueDescriptions = dev.getValueDescCache().getValueDescriptions(vt.getValue());

        // Keeps time bases whose value and type both match vt, in ascending order so the last is
        // the largest; duplicates remain.
        final List<Integer> timebases = valueDescriptions.stream()
                .filter(vd -> vt.getValue() == vd.getValueType().getValue())
                .filter(vd -> vt.getType() == vd.getValueType().getType()).map(vd -> vd.getTimeBase())
                .sorted(Comparator.<Integer>naturalOrder()).toList();

        // With no matching recording the export aborts instead of returning an empty pack.
        if (timebases.isEmpty()) {
            throw new IllegalStateException("MSCONS export failed. No recordings found.");
        }

        final int timeBase;

        if (reqTimeBase == 0) {
            /*
             * When requested timebase is 0 select the largest recorded timebase.
             */
            timeBase = timebases.get(timebases.size() - 1);
        } else {
            // Use the largest recorded timebase that evenly divides the requested one.
            List<Integer> sortedAndFilteredTimebases = timebases.stream().filter(tb -> (reqTimeBase % tb) == 0).toList();

            if (sortedAndFilteredTimebases.isEmpty()) {
                throw new IllegalStateException(String.format(
                        "MSCONS export failed. No matching recordings with timebase of exactly %d seconds or higher resolution and suitable found.",
                        reqTimeBase));
            }

            // E.g. a request for 900 with recordings 60, 300 and 600 keeps 60 and 300, since 600
            // does not divide 900, and picks 300.
            timeBase = sortedAndFilteredTimebases.get(sortedAndFilteredTimebases.size() - 1);
        }

        // int times long promotes to long, so 900 gives 900_000_000_000 without int overflow.
        final long timeBaseNanos = timeBase * 1_000_000_000l;

        // Reaching back one time base supplies the reading before the first slot that load
        // differences need; for a 900 s base this is exactly one 15-minute slot.
        IValueList curValueList = dev.getValueFetcher().getValues(vt, timeBase, false,
                startTimeStampNanos - timeBaseNanos, endTimeStampNanos);

        // A null or empty result is retried once over the same window with the third argument set
        // to true.
        if (curValueList == null || curValueList.isEmpty()) {
            curValueList = dev.getValueFetcher().getValues(vt, timeBase, true, startTimeStampNanos - timeBaseNanos,
                    endTimeStampNanos);
        }

        final List<Flag> flgs = new ArrayList<Flag>();
        // Flags cover the same widened window, so the extra leading record can be marked as well.
        dev.getValueFetcher().getFlags(startTimeStampNanos - timeBaseNanos, endTimeStampNanos, flgs);

        final List<StatisticalValue> minValues = new ArrayList<>();
        final List<StatisticalValue> maxValues = new ArrayList<>();
        final List<StatisticalValue> avgValues = new ArrayList<>();

        // Each record yields one entry per list, all stamped with its end date; a record touching
        // a flag becomes BAD_VALUE in min, max and avg alike.
        for (final Value v : curValueList) {
            final StatisticalMeasurementValueQualifier q;
            if (this.isTimeStampInFlaggedTimeRange(v.getStartDate(), v.getEndDate(), flgs)) {
                q = StatisticalMeasurementValueQualifier.BAD_VALUE;
            } else {
                q = StatisticalMeasurementValueQualifier.TRUE_VALUE;
            }

            minValues.add(new StatisticalValue(v.getEndDate(), v.getMinimum(), q));
            maxValues.add(new StatisticalValue(v.getEndDate(), v.getMaximum(), q));
            avgValues.add(new StatisticalValue(v.getEndDate(), v.getAverage(), q));
        }

        return new StatisticalValuePack(minValues, maxValues, avgValues);
    }
}
