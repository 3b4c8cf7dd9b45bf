// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.device.core.config.api.configuration;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;

public interface IConfiguration {

    Configuration saveConfig() throws ConfigurationException;

    /**
     * @return the key under which the configuration holds the device type
     */
    String getDeviceTypeSaveKey();
}
