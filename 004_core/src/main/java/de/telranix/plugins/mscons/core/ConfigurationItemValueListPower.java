/*
 * A value-list item with a fixed getName and a display name that appends an exclamation mark to
 * the base one, so a base name X shows as X!. Both constructors pass the device-list item and the
 * optional tag filter to the superclass unchanged.
 */
package de.telranix.plugins.mscons.core;

import de.telranix.pasw.configurationitems.ConfigurationItemValueList;
import de.telranix.pasw.configurationitems.spi.devicelist.IDeviceListConfigSubItem;
import de.telranix.pasw.value.core.api.tag.ITag;

import java.util.function.Predicate;

class ConfigurationItemValueListPower extends ConfigurationItemValueList
{

    public ConfigurationItemValueListPower(IDeviceListConfigSubItem ciDevs, Predicate<ITag> tagFilter)
    {
        super(ciDevs, tagFilter);
    }

    public ConfigurationItemValueListPower(IDeviceListConfigSubItem ciDevs)
    {
        super(ciDevs);
    }

    @Override
    public String getDisplayName()
    {
        return super.getDisplayName() + "!";
    }

    public String getName()
    {
        return "MSCONSConfigItemValueListPower";
    }

}
