// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.value.core.legacy.bridge;

import de.telranix.pasw.value.core.api.IValue;
import de.telranix.pasw.value.core.api.tag.ITag;
import de.telranix.pasw.value.core.legacy.api.ValueType;

import java.util.Set;

/**
 * A value with its legacy type and its tags.
 */
public record LegacyValue(String name, ValueType valueType, Set<ITag> tags) implements IValue {

    @Override
    public String getName() {
        return name;
    }
}
