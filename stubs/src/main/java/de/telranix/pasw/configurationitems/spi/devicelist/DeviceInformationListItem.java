// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.configurationitems.spi.devicelist;

import de.telranix.pasw.database.DeviceInformation;

public class DeviceInformationListItem {

    private final DeviceInformation m_DeviceInformation;

    public DeviceInformationListItem(DeviceInformation deviceInformation) {
        m_DeviceInformation = deviceInformation;
    }

    public DeviceInformation getDeviceInformation() {
        return m_DeviceInformation;
    }
}
