// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.configurationitems;

import de.telranix.pasw.configuration.Element;
import de.telranix.pasw.configuration.spi.IConfigLoader;
import de.telranix.pasw.configuration.spi.IConfigSaver;
import de.telranix.pasw.configuration.spi.IConfigurationItem;
import de.telranix.pasw.configurationitems.spi.devicelist.DeviceInformationListItem;
import de.telranix.pasw.configurationitems.spi.devicelist.IDeviceListConfigSubItem;
import de.telranix.pasw.database.DeviceInformation;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Offers the given devices; key DEVICES holds the ids of the chosen ones, comma separated.
 */
public class ConfigurationItemDeviceList implements IConfigurationItem, IDeviceListConfigSubItem {

    private final List<DeviceInformation> m_Offered;
    private final Element<List<DeviceInformationListItem>> m_Selected = new Element<>("DEVICES");

    public ConfigurationItemDeviceList(List<DeviceInformation> devices) {
        m_Offered = devices;
        m_Selected.setValue(List.of());
    }

    public List<DeviceInformation> getOfferedDevices() {
        return m_Offered;
    }

    @Override
    public Element<List<DeviceInformationListItem>> getSelectedElementsList() {
        return m_Selected;
    }

    @Override
    public String getName() {
        return "DeviceList";
    }

    @Override
    public String getDisplayName() {
        return "Devices";
    }

    @Override
    public boolean validate() {
        return !m_Selected.getValue().isEmpty();
    }

    @Override
    public void load(IConfigLoader loader) {
        String ids = loader.getValue("DEVICES");
        if (ids != null) {
            List<String> chosen = Arrays.asList(ids.split("\\s*,\\s*"));
            m_Selected.setValue(m_Offered.stream()
                    .filter(d -> chosen.contains(String.valueOf(d.getDeviceId())))
                    .map(DeviceInformationListItem::new)
                    .toList());
        }
    }

    @Override
    public void save(IConfigSaver saver) {
        saver.putValue("DEVICES", m_Selected.getValue().stream()
                .map(d -> String.valueOf(d.getDeviceInformation().getDeviceId()))
                .collect(Collectors.joining(",")));
    }

    @Override
    public boolean hasSummary() {
        return false;
    }
}
