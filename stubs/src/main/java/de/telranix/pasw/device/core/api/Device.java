// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.device.core.api;

import de.telranix.pasw.database.DeviceInformation;

import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;

/**
 * A device whose lookup holds its services and traits.
 */
public class Device implements IDevice {

    private final DeviceInformation m_DeviceInformation;
    private final Lookup m_Lookup;

    public Device(DeviceInformation deviceInformation, Object... servicesAndTraits) {
        m_DeviceInformation = deviceInformation;
        m_Lookup = Lookups.fixed(servicesAndTraits);
    }

    @Override
    public boolean hasService(Class<?> service) {
        return m_Lookup.lookup(service) != null;
    }

    @Override
    public <T> T getService(Class<T> service) {
        return m_Lookup.lookup(service);
    }

    @Override
    public Lookup getLookup() {
        return m_Lookup;
    }

    @Override
    public DeviceInformation getDeviceInformation() {
        return m_DeviceInformation;
    }
}
