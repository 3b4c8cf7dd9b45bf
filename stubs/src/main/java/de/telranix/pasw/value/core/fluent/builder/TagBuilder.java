// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.value.core.fluent.builder;

import de.telranix.pasw.value.core.api.tag.ITag;

public final class TagBuilder {

    private record Tag(String kind, String text) implements ITag {
    }

    private TagBuilder() {
    }

    public static ITag category(String name) {
        return new Tag("category", name);
    }
}
