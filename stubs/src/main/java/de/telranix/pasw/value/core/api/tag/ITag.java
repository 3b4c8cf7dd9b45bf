// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.value.core.api.tag;

/**
 * A tag of a value, such as its category.
 */
public interface ITag {
}
