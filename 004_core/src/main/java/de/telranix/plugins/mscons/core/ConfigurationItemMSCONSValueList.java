/*
 * A value-list configuration item that adds nothing to its base class. Both constructors pass the
 * device-list item, and optionally a tag filter limiting which values are offered, straight to the
 * superclass.
 */
package de.telranix.plugins.mscons.core;

import de.telranix.pasw.configurationitems.ConfigurationItemValueList;
import de.telranix.pasw.configurationitems.spi.devicelist.IDeviceListConfigSubItem;
import de.telranix.pasw.value.core.api.tag.ITag;

import java.util.function.Predicate;

public class ConfigurationItemMSCONSValueList extends ConfigurationItemValueList
{

    public ConfigurationItemMSCONSValueList(IDeviceListConfigSubItem ciDevs)
    {
        super(ciDevs);
    }

    public ConfigurationItemMSCONSValueList(IDeviceListConfigSubItem ciDevs, Predicate<ITag> tagFilter)
    {
        super(ciDevs, tagFilter);
    }
}
