package de.telranix.plugins.mscons.core.helper;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

/**
 * Represents a value range with min, max and avg values.
 */
public class StatisticalValuePack {
	/**
	 * 15 * 60 * 1e9 = 900_000_000_000 ns per slot.
	 */
	private static final long SLOT_WIDTH_NANOS_15MIN = 15L * 60L * 1_000_000_000L;

	/**
	 * Lists are held by reference without copying, so later changes by the caller show up in every
	 * query.
	 */
	private final List<StatisticalValue> minValues;
	private final List<StatisticalValue> maxValues;
	private final List<StatisticalValue> avgValues;

	/**
	 * Constructor.
	 *
	 * @param minValues Minimum values for a range.
	 * @param maxValues Maximum values for a range.
	 * @param avgValues Average values for a range.
	 */
	public StatisticalValuePack(List<StatisticalValue> minValues, List<StatisticalValue> maxValues, List<StatisticalValue> avgValues) {
		this.minValues = minValues;
		this.maxValues = maxValues;
		this.avgValues = avgValues;
	}

	/**
	 * Normalize the given EPOCH timestamp to 15 min step alignment.
	 *
	 * @param timestampNanos (in nanoseconds since epoch)
	 *
	 * @return Normalized timestamp.
	 */
	private long normalizeEpochTimeNanos15MinStep(final long timestampNanos) {
		// Truncates to the quarter hour in UTC: sub-seconds and seconds dropped, minutes floored
		// to a multiple of 15, e.g. 10:37:42.5 becomes 10:30:00.
		LocalDateTime dateTime = LocalDateTime.ofEpochSecond(timestampNanos / 1_000_000_000L, 0, ZoneOffset.UTC).withSecond(0);
		dateTime = dateTime.withMinute(dateTime.getMinute()/15*15);
		return dateTime.toEpochSecond(ZoneOffset.UTC) * 1_000_000_000L;
	}

	/**
	 * Returns the TRUE_VALUE entry nearest to the timestamp and strictly closer than
	 * filterMaxDistanceNanos; on a tie the entry met first wins. An empty collection gives an
	 * empty Optional.
	 */
	private Optional<StatisticalValue> closestTrueValueTimestampMatch(final Collection<StatisticalValue> values, final long timeStampNanos, final long filterMaxDistanceNanos) {
		long distance = Long.MAX_VALUE;
		StatisticalValue closest = null;
		for (final StatisticalValue current : values) {
			// An exact hit cannot be beaten, so the scan stops early.
			if (distance == 0) {
				break;
			}

			// Flagged or replacement entries are never matched, so a slot holding only those
			// counts as empty.
			if (current.getQualifier() != StatisticalMeasurementValueQualifier.TRUE_VALUE) {
				continue;
			}

			final long currentDistance = Math.abs(current.getMeasurementEpochTimeStampNanos() - timeStampNanos);
			// Both comparisons are strict: an entry exactly one filter distance away is rejected.
			if (currentDistance < filterMaxDistanceNanos && currentDistance < distance) {
				distance = currentDistance;
				closest = current;
			}
		}

		return Optional.ofNullable(closest);
	}

	/**
	 * Gives access to the average values of the value range as streamlined 15min time slots values. Values are
	 * streamlined stepwise and / or filled with NULL values up to future. If past values need to be prepared missing
	 * values are ignored!
	 *
	 * @param startEpochTimestampNanos Start of the range in nanoseconds since epoch.
	 * @param endEpochTimestampNanos   End of the range in nanoseconds since epoch.
	 *
	 * @return Selected filtered element from the value set.
	 */
	public List<StatisticalValue> getStreamlinedAvgCounterValues15MinSlots(final long startEpochTimestampNanos, final long endEpochTimestampNanos) {
		// Counter variants return the matched readings per slot; the load variants below return
		// differences between consecutive slots.
		return getStreamlinedCounterValues15MinSlots(avgValues, startEpochTimestampNanos, endEpochTimestampNanos);
	}

	/**
	 * Gives access to the min values of the value range as streamlined 15min time slots values. Values are streamlined
	 * stepwise and / or filled with NULL values up to future. If past values need to be prepared missing values are
	 * ignored!
	 *
	 * @param startEpochTimestampNanos Start of the range in nanoseconds since epoch.
	 * @param endEpochTimestampNanos   End of the range in nanoseconds since epoch.
	 *
	 * @return Selected filtered element from the value set.
	 */
	public List<StatisticalValue> getStreamlinedMinCounterValues15MinSlots(final long startEpochTimestampNanos, final long endEpochTimestampNanos) {
		return getStreamlinedCounterValues15MinSlots(minValues, startEpochTimestampNanos, endEpochTimestampNanos);
	}

	/**
	 * Gives access to the max values of the value range as streamlined 15min time slots values. Values are streamlined
	 * stepwise and / or filled with NULL values up to future. If past values need to be prepared missing values are
	 * ignored!
	 *
	 * @param startEpochTimestampNanos Start of the range in nanoseconds since epoch.
	 * @param endEpochTimestampNanos   End of the range in nanoseconds since epoch.
	 *
	 * @return Selected filtered element from the value set.
	 */
	public List<StatisticalValue> getStreamlinedMaxCounterValues15MinSlots(final long startEpochTimestampNanos, final long endEpochTimestampNanos) {
		return getStreamlinedCounterValues15MinSlots(maxValues, startEpochTimestampNanos, endEpochTimestampNanos);
	}

	/**
	 * Gives access to the average values of the range as streamlined 15min time slots values. Values are streamlined
	 * stepwise and / or filled with NULL values up to future. If past values need to be prepared missing values are
	 * ignored!
	 *
	 * @param startEpochTimestampNanos Start of the range in nanoseconds since epoch.
	 * @param endEpochTimestampNanos   End of the range in nanoseconds since epoch.
	 *
	 * @return Selected filtered element from the value set.
	 */
	public List<StatisticalValue> getStreamlinedAvgLoadValues15MinSlots(final long startEpochTimestampNanos, final long endEpochTimestampNanos) {
		return getStreamlinedLoadValues15MinSlots(avgValues, startEpochTimestampNanos, endEpochTimestampNanos);
	}

	/**
	 * Gives access to the min values of the range as streamlined 15min time slots values. Values are streamlined
	 * stepwise and / or filled with NULL values up to future. If past values need to be prepared missing values are
	 * ignored!
	 *
	 * @param startEpochTimestampNanos Start of the range in nanoseconds since epoch.
	 * @param endEpochTimestampNanos   End of the range in nanoseconds since epoch.
	 *
	 * @return Selected filtered element from the value set.
	 */
	public List<StatisticalValue> getStreamlinedMinLoadValues15MinSlots(final long startEpochTimestampNanos, final long endEpochTimestampNanos) {
		return getStreamlinedLoadValues15MinSlots(minValues, startEpochTimestampNanos, endEpochTimestampNanos);
	}


	/**
	 * Gives access to the max values of the range as streamlined 15min time slots values. Values are streamlined
	 * stepwise and / or filled with NULL values up to future. If past values need to be prepared missing values are
	 * ignored!
	 *
	 * @param startEpochTimestampNanos Start of the range in nanoseconds since epoch.
	 * @param endEpochTimestampNanos   End of the range in nanoseconds since epoch.
	 *
	 * @return Selected filtered element from the value set.
	 */
	public List<StatisticalValue> getStreamlinedMaxLoadValues15MinSlots(final long startEpochTimestampNanos, final long endEpochTimestampNanos) {
		return getStreamlinedLoadValues15MinSlots(maxValues, startEpochTimestampNanos, endEpochTimestampNanos);
	}

	/**
	 * Internal implementation for the streamlining 15min slots getters.
	 *
	 * @param source                   Value source list.
	 * @param startEpochTimestampNanos Start of the range in nanoseconds since epoch.
	 * @param endEpochTimestampNanos   End of the range in nanoseconds since epoch.
	 *
	 * @return Filtered values.
	 */
	private List<StatisticalValue> getStreamlinedCounterValues15MinSlots(final List<StatisticalValue> source, final long startEpochTimestampNanos,
			final long endEpochTimestampNanos) {

		final long normalizedStartEpochTimeNanos = normalizeEpochTimeNanos15MinStep(startEpochTimestampNanos);
		final long normalizedEndEpochTimeNanos = normalizeEpochTimeNanos15MinStep(endEpochTimestampNanos);
		// Only entries within one minute of a slot boundary count, e.g. for slot 10:15 an entry at
		// 10:14:30 matches but one at 10:16:00 does not.
		final long filterOneMinuteMaxDistanceNanos = 1 * 60l * 1_000_000_000l;

		final List<StatisticalValue> values = new ArrayList<>();
		// Both normalised ends are included, so 10:07 to 10:52 yields slots 10:00, 10:15, 10:30
		// and 10:45; an end before the start yields an empty list.
		for (long slotNanos = normalizedStartEpochTimeNanos; slotNanos <= normalizedEndEpochTimeNanos; slotNanos += SLOT_WIDTH_NANOS_15MIN) {
			final Optional<StatisticalValue> closest = closestTrueValueTimestampMatch(source, slotNanos, filterOneMinuteMaxDistanceNanos);
			if (closest.isEmpty()) {
				// An unmatched slot still gets an entry, value 0 with BAD_VALUE, so there is
				// exactly one entry per slot.
				values.add(new StatisticalValue(slotNanos, 0, StatisticalMeasurementValueQualifier.BAD_VALUE));
			} else {
				final StatisticalValue c = closest.get();
				// The copy carries the slot time instead of the raw timestamp, with zero delta and
				// TRUE_VALUE.
				values.add(new StatisticalValue(slotNanos, c.getValue()));
			}
		}

		return values;
	}

	/**
	 * Internal implementation for the streamlining 15min slots getters.
	 *
	 * @param source                   Value source list.
	 * @param startEpochTimestampNanos Start of the range in nanoseconds since epoch.
	 * @param endEpochTimestampNanos   End of the range in nanoseconds since epoch.
	 *
	 * @return Filtered values.
	 */
	private List<StatisticalValue> getStreamlinedLoadValues15MinSlots(final List<StatisticalValue> source, final long startEpochTimestampNanos,
			final long endEpochTimestampNanos) {

		final long normalizedStartEpochTimeNanos = normalizeEpochTimeNanos15MinStep(startEpochTimestampNanos);
		// One slot before the start is looked up so the first slot can form a difference.
		final long normalizedBeforeStartEpochTimeNanos = normalizedStartEpochTimeNanos - SLOT_WIDTH_NANOS_15MIN;
		final long normalizedEndEpochTimeNanos = normalizeEpochTimeNanos15MinStep(endEpochTimestampNanos);
		final long filterOneMinuteMaxDistanceNanos = 1 * 60l * 1_000_000_000l;

		// Skipped gap slots mean this result can hold fewer entries than slots, unlike the counter
		// variant.
		final List<StatisticalValue> values = new ArrayList<>();

		// We need to have "one before".
		StatisticalValue previousCounterValue = closestTrueValueTimestampMatch(source, normalizedBeforeStartEpochTimeNanos, filterOneMinuteMaxDistanceNanos)
				.orElse(null);

		for (long slotNanos = normalizedStartEpochTimeNanos; slotNanos <= normalizedEndEpochTimeNanos; slotNanos += SLOT_WIDTH_NANOS_15MIN) {
			final Optional<StatisticalValue> closest = closestTrueValueTimestampMatch(source, slotNanos, filterOneMinuteMaxDistanceNanos);
			if (closest.isEmpty()) {
				/*
				 * Fill whole gaps, but ignore first slot! What might be delivered is partial
				 * data. First slot might show less data that exists, this might be okay. Since
				 * this slot is at the edge of data there is a high chance that data is missing
				 * at the beginning.
				 */
				if (slotNanos - SLOT_WIDTH_NANOS_15MIN >= startEpochTimestampNanos) {
					values.add(new StatisticalValue(slotNanos, -SLOT_WIDTH_NANOS_15MIN, 0, StatisticalMeasurementValueQualifier.BAD_VALUE));
				}
				// A gap breaks the chain, so the next matched slot has no predecessor and gets 0.0
				// BAD_VALUE instead of a difference across the gap.
				previousCounterValue = null;
			} else {
				final StatisticalValue c = closest.get();
				/*
				 * No data to calulate consumption. Set consumption to 0.0 and BAD_VALUE.
				 */
				if (c.getQualifier() != StatisticalMeasurementValueQualifier.TRUE_VALUE && previousCounterValue == null) {
					values.add(
							new StatisticalValue(slotNanos, -SLOT_WIDTH_NANOS_15MIN, 0.0, StatisticalMeasurementValueQualifier.BAD_VALUE));
				/*
				* 1. Set consumption to the difference to the previous value.
				* 2. Mark as BAD_VALUE
				*/
				} else if (c.getQualifier() != StatisticalMeasurementValueQualifier.TRUE_VALUE && previousCounterValue != null) {
					values.add(new StatisticalValue(slotNanos, -SLOT_WIDTH_NANOS_15MIN, c.getValue() - previousCounterValue.getValue(),
							StatisticalMeasurementValueQualifier.BAD_VALUE));
				/*
				 * 1. Set the consumption to 0.0 because no information is available. We do not
				 *    even have a value to compare to.
				 * 2. Mark values as BAD_VALUE 
				 */
				} else if (c.getQualifier() == StatisticalMeasurementValueQualifier.TRUE_VALUE && previousCounterValue == null) {
					values.add(
							new StatisticalValue(slotNanos, -SLOT_WIDTH_NANOS_15MIN, 0.0, StatisticalMeasurementValueQualifier.BAD_VALUE));
				/*
				 * 1. Set the consumption based on the current value.
				 * 2. Mark as BAD_VALUE
				 */
				} else if (c.getQualifier() == StatisticalMeasurementValueQualifier.TRUE_VALUE && previousCounterValue.getQualifier() != StatisticalMeasurementValueQualifier.TRUE_VALUE) {
					values.add(new StatisticalValue(slotNanos, -SLOT_WIDTH_NANOS_15MIN, closest.get().getValue() - previousCounterValue.getValue(),
							StatisticalMeasurementValueQualifier.BAD_VALUE));

				/*
				 * 1. Set consumption based on value.
				 * 2. Set value valid.
				 */
				} else if (c.getQualifier() == StatisticalMeasurementValueQualifier.TRUE_VALUE && previousCounterValue.getQualifier() == StatisticalMeasurementValueQualifier.TRUE_VALUE) {
					// Consumption is the counter difference to the previous slot, e.g. 1250.0 -
					// 1200.0 = 50.0; a counter that runs backwards gives a negative value.
					values.add(new StatisticalValue(slotNanos, -SLOT_WIDTH_NANOS_15MIN, closest.get().getValue() - previousCounterValue.getValue(),
							StatisticalMeasurementValueQualifier.TRUE_VALUE));
				} else {
					throw new IllegalStateException("Hit illegal match leg during load value preparation.");
				}
				// Only matched values become the predecessor, and their qualifier decides the
				// quality of the next slot.
				previousCounterValue = c;
			}
		}

		return values;
	}

	/**
	 * Internal implementation for the filter slot getters.
	 *
	 * @param source                   Value source list.
	 * @param startEpochTimestampNanos Start of the range in nanoseconds since epoch.
	 * @param endEpochTimestampNanos   End of the range in nanoseconds since epoch.
	 *
	 * @return Filtered values.
	 */
	private List<StatisticalValue> getCounterValues(final List<StatisticalValue> source, final long startEpochTimestampNanos,
			final long endEpochTimestampNanos) {
		// Both bounds are inclusive; source order and qualifiers are kept, nothing is
		// slot-aligned, and the list from toList() is unmodifiable.
		return source.stream().filter(v -> v.getMeasurementEpochTimeStampNanos() >= startEpochTimestampNanos
				&& v.getMeasurementEpochTimeStampNanos() <= endEpochTimestampNanos).toList();
	}

	/**
	 * Gives access to the avg values of the range as filtered set of the inner list of avg values.
	 *
	 * @param startEpochTimestampNanos Start of the range in nanoseconds since epoch.
	 * @param endEpochTimestampNanos   End of the range in nanoseconds since epoch.
	 *
	 * @return Selected filtered element from the value set.
	 */
	public List<StatisticalValue> getAvgCounterValues(final long startEpochTimestampNanos, final long endEpochTimestampNanos) {
		return getCounterValues(avgValues, startEpochTimestampNanos, endEpochTimestampNanos);
	}

	/**
	 * Gives access to the min values of the range as filtered set of the inner list of min values.
	 *
	 * @param startEpochTimestampNanos Start of the range in nanoseconds since epoch.
	 * @param endEpochTimestampNanos   End of the range in nanoseconds since epoch.
	 *
	 * @return Selected filtered element from the value set.
	 */
	public List<StatisticalValue> getMinCounterValues(final long startEpochTimestampNanos, final long endEpochTimestampNanos) {
		return getCounterValues(minValues, startEpochTimestampNanos, endEpochTimestampNanos);
	}

	/**
	 * Gives access to the max values of the range as filtered set of the inner list of max values.
	 *
	 * @param startEpochTimestampNanos Start of the range in nanoseconds since epoch.
	 * @param endEpochTimestampNanos   End of the range in nanoseconds since epoch.
	 *
	 * @return Selected filtered element from the value set.
	 */
	public List<StatisticalValue> getMaxCounterValues(final long startEpochTimestampNanos, final long endEpochTimestampNanos) {
		return getCounterValues(maxValues, startEpochTimestampNanos, endEpochTimestampNanos);
	}

}
