// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.device.core.service.api.services;

import de.telranix.pasw.value.core.legacy.api.Types;

public interface IInputMapperService {

    /**
     * @return the meter name mapped to a value type, or null
     */
    String getMapping(Types type);
}
