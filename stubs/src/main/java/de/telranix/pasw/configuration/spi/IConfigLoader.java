// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.configuration.spi;

public interface IConfigLoader {

    /**
     * @return the stored value, or null when the key is not set
     */
    String getValue(String key);
}
