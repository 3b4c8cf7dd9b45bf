// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.database.values;

/**
 * A flagged period, times in nanoseconds since the epoch.
 */
public record Flag(long startTime, long endTime) {

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
