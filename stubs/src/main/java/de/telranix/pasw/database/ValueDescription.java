// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.database;

import de.telranix.pasw.value.core.legacy.api.ValueType;

/**
 * A recording of a value type at one time base (seconds).
 */
public record ValueDescription(ValueType valueType, int timeBase) {

    public ValueType getValueType() {
        return valueType;
    }

    public int getTimeBase() {
        return timeBase;
    }
}
