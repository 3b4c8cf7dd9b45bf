// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.device.core.api;

import de.telranix.pasw.database.DeviceInformation;

import org.openide.util.Lookup;

public interface IDevice {

    boolean hasService(Class<?> service);

    <T> T getService(Class<T> service);

    Lookup getLookup();

    DeviceInformation getDeviceInformation();
}
