// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.configuration.impl;

import de.telranix.pasw.configuration.spi.IConfigLoader;
import de.telranix.pasw.configuration.spi.IConfigSaver;
import de.telranix.pasw.configuration.spi.IConfigurationItem;
import de.telranix.pasw.time.configuration.api.TimeRange;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Set;

/**
 * The chosen time period; start and end are nanoseconds since the epoch, days counted in UTC.
 * Keys: RANGE (a TimeRange name), START and END (ISO instants, for CUSTOM).
 */
public class TimePeriodConfigItem implements IConfigurationItem {

    private final Set<TimeRange> m_Selectable;
    private TimeRange m_Range = TimeRange.YESTERDAY;
    private Instant m_Start;
    private Instant m_End;

    public TimePeriodConfigItem(Set<TimeRange> selectable) {
        m_Selectable = selectable;
    }

    public long calculateStartTime() {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        return switch (m_Range) {
            case YESTERDAY -> toNanos(today.minusDays(1));
            case LAST_MONTH -> toNanos(today.withDayOfMonth(1).minusMonths(1));
            case CUSTOM -> toNanos(m_Start);
        };
    }

    public long calculateEndTime() {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        return switch (m_Range) {
            case YESTERDAY -> toNanos(today);
            case LAST_MONTH -> toNanos(today.withDayOfMonth(1));
            case CUSTOM -> toNanos(m_End);
        };
    }

    private static long toNanos(LocalDate day) {
        return toNanos(day.atStartOfDay().toInstant(ZoneOffset.UTC));
    }

    private static long toNanos(Instant instant) {
        return instant.getEpochSecond() * 1_000_000_000L + instant.getNano();
    }

    @Override
    public String getName() {
        return "TimePeriod";
    }

    @Override
    public String getDisplayName() {
        return "Time period";
    }

    @Override
    public boolean validate() {
        return m_Selectable.contains(m_Range)
                && (m_Range != TimeRange.CUSTOM || m_Start != null && m_End != null && m_Start.isBefore(m_End));
    }

    @Override
    public void load(IConfigLoader loader) {
        if (loader.getValue("RANGE") != null) {
            m_Range = TimeRange.valueOf(loader.getValue("RANGE"));
        }
        if (loader.getValue("START") != null) {
            m_Start = Instant.parse(loader.getValue("START"));
        }
        if (loader.getValue("END") != null) {
            m_End = Instant.parse(loader.getValue("END"));
        }
    }

    @Override
    public void save(IConfigSaver saver) {
        saver.putValue("RANGE", m_Range.name());
        if (m_Range == TimeRange.CUSTOM) {
            saver.putValue("START", m_Start.toString());
            saver.putValue("END", m_End.toString());
        }
    }

    @Override
    public boolean hasSummary() {
        return false;
    }
}
