// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.configurationitems.spi.devicelist;

import de.telranix.pasw.configuration.Element;

import java.util.List;

public interface IDeviceListConfigSubItem {

    Element<List<DeviceInformationListItem>> getSelectedElementsList();
}
