package de.telranix.plugins.mscons.core.helper;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

/**
 * Represents a single statistical value.
 */
public class StatisticalValue {
    /**
     * All fields are final; the LocalDateTime is derived once from the nanosecond timestamp in
     * UTC.
     */
    private final long measurementEpochTimeStampNanos;
    private final long measurementSlotDeltaTimestampNanos;
    private final LocalDateTime measurementTimeStamp;
    private final double value;
    private final StatisticalMeasurementValueQualifier qualifier;

    /**
     * Constructor for a true value.
     *
     * @param measurementEpochTimeStampNanos Timestamp of the measurement (in nanoseconds since epoch, for slot value).
     * @param value                          Value of the measurement.
     */
    public StatisticalValue(final long measurementEpochTimeStampNanos, final double value) {
        // Constructors without a qualifier always mark the value as TRUE_VALUE.
        qualifier = StatisticalMeasurementValueQualifier.TRUE_VALUE;
        this.measurementEpochTimeStampNanos = measurementEpochTimeStampNanos;
        // Splits nanoseconds into whole seconds and nano-of-second, e.g. 1_700_000_000_500_000_000
        // gives 1_700_000_000 s and 500_000_000 ns. A negative timestamp with a remainder yields a
        // negative nano part, which ofEpochSecond rejects with DateTimeException.
        measurementTimeStamp = LocalDateTime.ofEpochSecond(measurementEpochTimeStampNanos / 1_000_000_000,
                (int) (measurementEpochTimeStampNanos % 1_000_000_000), ZoneOffset.UTC);
        // Zero delta means no slot length is recorded for this value.
        measurementSlotDeltaTimestampNanos = 0;
        this.value = value;
    }

    /**
     * Constructor for a value with qualifier.
     *
     * @param measurementEpochTimeStampNanos Timestamp of the measurement (in nanoseconds since epoch, for slot value).
     * @param value                          Value of the measurement.
     * @param qualifier                      Qualifier for the value.
     */
    public StatisticalValue(final long measurementEpochTimeStampNanos, final double value,
            final StatisticalMeasurementValueQualifier qualifier) {
        // The qualifier is stored as given; null is not rejected here.
        this.qualifier = qualifier;
        this.measurementEpochTimeStampNanos = measurementEpochTimeStampNanos;
        measurementTimeStamp = LocalDateTime.ofEpochSecond(measurementEpochTimeStampNanos / 1_000_000_000,
                (int) (measurementEpochTimeStampNanos % 1_000_000_000), ZoneOffset.UTC);
        measurementSlotDeltaTimestampNanos = 0;
        this.value = value;
    }

    /**
     * Constructor for a true value, delta time stamp is used for interval meaning and other statistic analyses.
     *
     * @param measurementEpochTimeStampNanos      Timestamp of the measurement (in nanoseconds since epoch, for slot
     *                                            value).
     * @param measurementSlotDeltaTimestampNanos  Delta of the measurement slot (in nanoseconds, normally negative,
     *                                            since measurementEpochTimeStampNanos marks the slot end value).
     * @param value                               Value of the measurement.
     */
    public StatisticalValue(final long measurementEpochTimeStampNanos, final long measurementSlotDeltaTimestampNanos,
            final double value) {
        qualifier = StatisticalMeasurementValueQualifier.TRUE_VALUE;
        this.measurementEpochTimeStampNanos = measurementEpochTimeStampNanos;
        measurementTimeStamp = LocalDateTime.ofEpochSecond(measurementEpochTimeStampNanos / 1_000_000_000,
                (int) (measurementEpochTimeStampNanos % 1_000_000_000), ZoneOffset.UTC);
        // Delta is stored unchecked; the load code in StatisticalValuePack passes minus 15 minutes
        // so the value covers the quarter hour ending at its timestamp.
        this.measurementSlotDeltaTimestampNanos = measurementSlotDeltaTimestampNanos;
        this.value = value;
    }

    /**
     * Constructor for a value with qualifier, delta time stamp is used for interval meaning and other statistic
     * analyses.
     *
     * @param measurementEpochTimeStampNanos      Timestamp of the measurement (in nanoseconds since epoch, for slot
     *                                            value).
     * @param measurementSlotDeltaTimestampNanos  Delta of the measurement slot (in nanoseconds, normally negative,
     *                                            since measurementEpochTimeStampNanos marks the slot end value).
     * @param value                               Value of the measurement.
     * @param qualifier                           Qualifier for the value.
     */
    public StatisticalValue(final long measurementEpochTimeStampNanos, final long measurementSlotDeltaTimestampNanos,
            final double value, final StatisticalMeasurementValueQualifier qualifier) {
        this.qualifier = qualifier;
        this.measurementEpochTimeStampNanos = measurementEpochTimeStampNanos;
        measurementTimeStamp = LocalDateTime.ofEpochSecond(measurementEpochTimeStampNanos / 1_000_000_000,
                (int) (measurementEpochTimeStampNanos % 1_000_000_000), ZoneOffset.UTC);
        this.measurementSlotDeltaTimestampNanos = measurementSlotDeltaTimestampNanos;
        this.value = value;
    }

    /**
     * Gets the measurements timestamp in nanoseconds since epoch.
     *
     * @return Time stamp.
     */
    public long getMeasurementEpochTimeStampNanos() {
        return measurementEpochTimeStampNanos;
    }

    /**
     * Gets the measurement slots delta timestamp nanoseconds
     *
     * @return Delta time stamp
     */
    public long getMeasurementSlotDeltaTimestampNanos() {
        return measurementSlotDeltaTimestampNanos;
    }

    /**
     * Gets the measurements value.
     *
     * @return Measurements value.
     */
    public double getValue() {
        return value;
    }

    /**
     * Gets the value qualifier.
     *
     * @return Value qualifier.
     */
    public StatisticalMeasurementValueQualifier getQualifier() {
        return qualifier;
    }
}
