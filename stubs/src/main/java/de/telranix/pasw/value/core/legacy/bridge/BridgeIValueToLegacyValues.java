// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.value.core.legacy.bridge;

import de.telranix.pasw.value.core.api.IValue;
import de.telranix.pasw.value.core.legacy.api.ValueType;

import java.util.Optional;

/**
 * Registered in the default Lookup (META-INF/services).
 */
public class BridgeIValueToLegacyValues implements IBridgeIValueToLegacyValues {

    @Override
    public Optional<ValueType> getValueType(IValue value) {
        return value instanceof LegacyValue legacy ? Optional.of(legacy.valueType()) : Optional.empty();
    }
}
