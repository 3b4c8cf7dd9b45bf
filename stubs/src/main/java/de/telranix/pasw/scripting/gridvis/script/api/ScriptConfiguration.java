// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.scripting.gridvis.script.api;

import de.telranix.pasw.configuration.spi.IConfigurationItem;

import java.util.List;

/**
 * The items a script created, handed back to its execute.
 */
public class ScriptConfiguration implements IGridVisScriptConfiguration {

    private final List<IConfigurationItem> m_Items;

    public ScriptConfiguration(List<IConfigurationItem> items) {
        m_Items = items;
    }

    @Override
    public <T> T getConfigurationItem(Class<T> type) {
        return m_Items.stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }
}
