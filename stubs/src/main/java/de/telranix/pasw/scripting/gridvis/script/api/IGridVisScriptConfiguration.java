// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.scripting.gridvis.script.api;

public interface IGridVisScriptConfiguration {

    /**
     * @return the first of the script's items that is of that type
     */
    <T> T getConfigurationItem(Class<T> type);
}
