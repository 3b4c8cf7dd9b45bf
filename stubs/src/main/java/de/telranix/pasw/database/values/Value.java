// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.database.values;

/**
 * One recorded interval, times in nanoseconds since the epoch.
 */
public record Value(long startDate, long endDate, double minimum, double maximum, double average) {

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public double getMinimum() {
        return minimum;
    }

    public double getMaximum() {
        return maximum;
    }

    public double getAverage() {
        return average;
    }
}
