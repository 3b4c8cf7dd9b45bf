// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.value.core.legacy.api;

/**
 * A legacy value: its id and its type.
 */
public record ValueType(int value, Types type) {

    public int getValue() {
        return value;
    }

    public Types getType() {
        return type;
    }
}
