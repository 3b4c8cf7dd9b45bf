/*
 * A value-list item that behaves like the base value list except that getName returns a fixed
 * identifier. MSCONS builds it on its device list, with a filter that keeps only values tagged
 * with category consumption.
 */
package de.telranix.plugins.mscons.core;

import de.telranix.pasw.configurationitems.ConfigurationItemValueList;
import de.telranix.pasw.configurationitems.spi.devicelist.IDeviceListConfigSubItem;
import de.telranix.pasw.value.core.api.tag.ITag;

import java.util.function.Predicate;

class ConfigurationItemValueListConsumption extends ConfigurationItemValueList
{

    public ConfigurationItemValueListConsumption(IDeviceListConfigSubItem ciDevs, Predicate<ITag> tagFilter)
    {
        super(ciDevs, tagFilter);
    }

    public ConfigurationItemValueListConsumption(IDeviceListConfigSubItem ciDevs)
    {
        super(ciDevs);
    }

    public String getName()
    {
        return "MSCONSConfigItemValueListConsumption";
    }

}
