// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.configuration.io;

import de.telranix.pasw.configuration.spi.IConfigLoader;
import de.telranix.pasw.configuration.spi.IConfigSaver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loader and saver over a map held in memory.
 */
public class MemoryConfigIO implements IConfigLoader, IConfigSaver {

    private final Map<String, String> m_Values = new LinkedHashMap<>();

    @Override
    public String getValue(String key) {
        return m_Values.get(key);
    }

    @Override
    public void putValue(String key, String value) {
        m_Values.put(key, value);
    }

    public Map<String, String> getValues() {
        return m_Values;
    }
}
