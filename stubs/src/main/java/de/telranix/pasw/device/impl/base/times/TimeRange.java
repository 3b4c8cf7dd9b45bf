// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.device.impl.base.times;

/**
 * A range in nanoseconds since the epoch.
 */
public record TimeRange(long startTime, long endTime) {

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
