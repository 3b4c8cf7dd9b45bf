// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.value.core.legacy.api;

/**
 * Legacy value types: the phases, their sums and the digital inputs that count gas.
 */
public enum Types {
    L1,
    L2,
    L3,
    L4,
    SUM13,
    SUM14,
    INPUT1,
    INPUT2
}
