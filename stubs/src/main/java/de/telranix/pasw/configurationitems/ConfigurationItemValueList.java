// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.configurationitems;

import de.telranix.pasw.configuration.spi.IConfigLoader;
import de.telranix.pasw.configuration.spi.IConfigSaver;
import de.telranix.pasw.configuration.spi.IConfigurationItem;
import de.telranix.pasw.configurationitems.spi.devicelist.IDeviceListConfigSubItem;
import de.telranix.pasw.value.core.api.IValue;
import de.telranix.pasw.value.core.api.tag.ITag;
import de.telranix.pasw.value.core.legacy.bridge.LegacyValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/**
 * Offers the values of the chosen devices that have a tag passing the filter; key VALUES holds the
 * names of the chosen ones, separated by '|'.
 */
public class ConfigurationItemValueList implements IConfigurationItem {

    private final IDeviceListConfigSubItem m_Devices;
    private final Predicate<ITag> m_TagFilter;
    private List<String> m_Chosen = new ArrayList<>();

    public ConfigurationItemValueList(IDeviceListConfigSubItem devices) {
        this(devices, tag -> true);
    }

    public ConfigurationItemValueList(IDeviceListConfigSubItem devices, Predicate<ITag> tagFilter) {
        m_Devices = devices;
        m_TagFilter = tagFilter;
    }

    private List<LegacyValue> getOfferedValues() {
        return m_Devices.getSelectedElementsList().getValue().stream()
                .flatMap(d -> d.getDeviceInformation().getValues().stream())
                .filter(v -> v.tags().stream().anyMatch(m_TagFilter))
                .distinct()
                .toList();
    }

    public List<IValue> getSelectedValues() {
        return getOfferedValues().stream().filter(v -> m_Chosen.contains(v.getName())).map(IValue.class::cast).toList();
    }

    @Override
    public String getName() {
        return "ValueList";
    }

    @Override
    public String getDisplayName() {
        return "Values";
    }

    @Override
    public boolean validate() {
        return !getSelectedValues().isEmpty();
    }

    @Override
    public void load(IConfigLoader loader) {
        if (loader.getValue("VALUES") != null) {
            m_Chosen = Arrays.asList(loader.getValue("VALUES").split("\\s*\\|\\s*"));
        }
    }

    @Override
    public void save(IConfigSaver saver) {
        saver.putValue("VALUES", String.join("|", m_Chosen));
    }

    @Override
    public boolean hasSummary() {
        return false;
    }
}
