// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.device.core.config.api.services;

import de.telranix.pasw.device.core.config.api.configuration.IConfiguration;
import de.telranix.pasw.device.core.service.api.services.NoConfigurationFoundException;

public interface IConfigurationService {

    IConfiguration getConfiguration() throws NoConfigurationFoundException;
}
