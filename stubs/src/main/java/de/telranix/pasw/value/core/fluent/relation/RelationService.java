// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.value.core.fluent.relation;

import de.telranix.pasw.value.core.api.tag.ITag;

import java.util.List;
import java.util.function.Predicate;

public final class RelationService {

    private RelationService() {
    }

    /**
     * @return a filter that passes any of the given tags
     */
    public static Predicate<ITag> hasTags(ITag... tags) {
        return List.of(tags)::contains;
    }
}
