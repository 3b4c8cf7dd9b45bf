// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.configurationitems.spi;

public enum FileAction {
    AppendDate,
    Override
}
