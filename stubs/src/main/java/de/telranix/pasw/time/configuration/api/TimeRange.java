// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.time.configuration.api;

/**
 * The periods a time period item offers; CUSTOM takes an explicit start and end.
 */
public enum TimeRange {
    YESTERDAY,
    LAST_MONTH,
    CUSTOM
}
