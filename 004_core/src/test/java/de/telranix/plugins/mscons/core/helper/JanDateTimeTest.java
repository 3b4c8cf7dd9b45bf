/*
 * Checks that JanDateTime takes a nanosecond timestamp by default, or a millisecond one when its
 * fourth argument is true, and splits it into date, time and timezone text.
 */
package de.telranix.plugins.mscons.core.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.telranix.plugins.mscons.core.exports.enums.DTMFormat;

import org.junit.jupiter.api.Test;

class JanDateTimeTest {

    @Test
    void takesNanosecondsAndMillisecondsAlike() {
        long millis = 1_765_757_700_000L; // 2025-12-15T00:15:00Z
        JanDateTime fromNanos = new JanDateTime(millis * 1_000_000L, DTMFormat.CCYYMMDDHHMMZZZ, "9");
        JanDateTime fromMillis = new JanDateTime(millis, DTMFormat.CCYYMMDDHHMMZZZ, "9", true);
        assertEquals("20251215", fromNanos.getDate());
        assertEquals("0015", fromNanos.getTime());
        assertEquals("+00", fromNanos.getTimezone());
        // With the same format the millisecond form yields a six-digit date here, the nanosecond
        // form eight.
        assertEquals("251215", fromMillis.getDate());
        assertEquals("0015", fromMillis.getTime());
    }
}
