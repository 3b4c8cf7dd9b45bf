/*
 * Builds the settings for an MSCONS export and runs it. createConfigurationItems first has the
 * data provider inject the project, devices and application data through the requestor setters. It
 * then builds linked items: a device list, a consumption-filtered value list on that list, a time
 * period, an output file and a transfer type. execute reads those items back from the finished
 * configuration, fills placeholders in the file name, and hands everything to MSCONSExport. The
 * project and application name and version it passes come from fields set in the provide step, so
 * both calls must run on the same instance.
 */
package de.telranix.plugins.mscons.core;

import de.telranix.pasw.configuration.impl.TimePeriodConfigItem;
import de.telranix.pasw.configuration.io.MemoryConfigIO;
import de.telranix.pasw.configuration.spi.IConfigurationItem;
import de.telranix.pasw.configurationitems.ConfigurationItemDeviceList;
import de.telranix.pasw.configurationitems.ConfigurationItemOutputFile;
import de.telranix.pasw.configurationitems.ConfigurationItemValueList;
import de.telranix.pasw.configurationitems.spi.FileAction;
import de.telranix.pasw.configurationitems.spi.FileExtensionDescription;
import de.telranix.pasw.configurationitems.spi.devicelist.IDeviceListConfigSubItem;
import de.telranix.pasw.database.DeviceInformation;
import de.telranix.pasw.scripting.gridvis.script.api.IDataProvider;
import de.telranix.pasw.scripting.gridvis.script.api.IGridVisScript;
import de.telranix.pasw.scripting.gridvis.script.api.IGridVisScriptConfiguration;
import de.telranix.pasw.scripting.gridvis.script.api.rewi.IDataExportProperties;
import de.telranix.pasw.scripting.gridvis.script.requestor.IApplicationInfoRequestor;
import de.telranix.pasw.scripting.gridvis.script.requestor.IDevicesRequestor;
import de.telranix.pasw.scripting.gridvis.script.requestor.IProjectRequestor;
import de.telranix.pasw.scripting.gridvis.script.requestor.IValueComparatorRequestor;
import de.telranix.pasw.time.configuration.api.TimeRange;
import de.telranix.pasw.value.core.api.IValue;
import de.telranix.pasw.value.core.api.tag.ITag;
import de.telranix.pasw.value.core.fluent.builder.TagBuilder;
import de.telranix.pasw.value.core.fluent.relation.RelationService;
import de.telranix.plugins.mscons.core.conf.ConfigurationMsconsTransferType;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.netbeans.api.project.Project;

public class MSCONS implements IGridVisScript, IProjectRequestor, IDevicesRequestor, IApplicationInfoRequestor, IValueComparatorRequestor
{

    /**
     * Set only by the requestor setters below. execute reads m_Project, m_ApplicationName and
     * m_ApplicationVersion, and createConfigurationItems reads m_Devices, where a null list fails
     * when stream is called.
     */
    private Project m_Project;
    private List<DeviceInformation> m_Devices;
    private String m_ApplicationVersion;
    private String m_ApplicationName;
    private String m_ApplicationTitle;
    private String m_ApplicationBuild;
    private Comparator<IValue> m_IValueComparator;

    /**
     * MSCONSExport sends all three LOAD constants to the load export and COUNTER_VALUE to the
     * counter-value export; its switch has no default, so a new constant needs a case there.
     */
    public static enum MsconsType
    {
        COUNTER_VALUE,
        LOAD_13018,
        LOAD_13025,
        LOAD;
    }

    /**
     * Returns all given devices as a new list
     */
    private List<DeviceInformation> getMsconsDevices(List<DeviceInformation> devices)
    {
        // Collects into a fresh list, so the device-list item does not share the list instance the
        // provider injected.
        return devices.stream()
            .collect(Collectors.toList());
    }

    /**
     * provider.provide(this) must come first, because m_Devices is read right after it through
     * getMsconsDevices.
     */
    public List<IConfigurationItem> createConfigurationItems(IDataProvider provider)
    {
        //fetch instances
        provider.provide(this);

        //create configuration
        ConfigurationItemDeviceList cfgDeviceList = new ConfigurationItemDeviceList(getMsconsDevices(m_Devices));
        // The value list gets cfgDeviceList as its device source, and the filter keeps only values
        // whose tags include category consumption.
        ConfigurationItemValueListConsumption cfgValueListConsumption = new ConfigurationItemValueListConsumption(cfgDeviceList, RelationService.hasTags(TagBuilder.category("consumption")));

        //time period configuration
        Set<TimeRange> selectablePeriods = EnumSet.allOf(TimeRange.class);
        // EnumSet.allOf offers every TimeRange constant, so new constants appear without a change
        // here.
        TimePeriodConfigItem timeCfg = new TimePeriodConfigItem(selectablePeriods);
        //output file
        FileExtensionDescription[] fileExtensions =
        {
            new FileExtensionDescriptionMscons()
        };
        ConfigurationItemOutputFile cfgOutputFile = new ConfigurationItemOutputFile(Arrays.asList(fileExtensions), true, false);

        //transfer type
        ConfigurationMsconsTransferType cfgTransferType = new ConfigurationMsconsTransferType(cfgOutputFile, timeCfg);

        // execute later looks up each of these five items by class, and it finds the value list
        // through its base type.
        return Arrays.asList(timeCfg, cfgDeviceList, cfgValueListConsumption, cfgTransferType, cfgOutputFile);
    }

    public void execute(IGridVisScriptConfiguration conf) throws Exception
    {
        // cfgHist is requested as the base class ConfigurationItemValueList, which the consumption
        // list built in createConfigurationItems extends.
        IDeviceListConfigSubItem cfgDevices = conf.getConfigurationItem(IDeviceListConfigSubItem.class);
        ConfigurationItemValueList cfgHist = conf.getConfigurationItem(ConfigurationItemValueList.class);
        ConfigurationMsconsTransferType cfgTransferType = conf.getConfigurationItem(ConfigurationMsconsTransferType.class);
        TimePeriodConfigItem cfgTime = conf.getConfigurationItem(TimePeriodConfigItem.class);
        ConfigurationItemOutputFile cfgOutput = conf.getConfigurationItem(ConfigurationItemOutputFile.class);

        // {EXPORTDATE} becomes today's date as yyyyMMdd and {DAR} the new reference number, so
        // out_{DAR}.txt becomes out_ followed by refNo and .txt.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        String dateString = formatter.format(new Date());
        // One reference number per run goes both into the file name and to report.execute, so the
        // two match.
        String refNo = MsconsHelper.createRefNo();
        String fileName = cfgOutput.getFileName().getValue().replace("{EXPORTDATE}", dateString).replace("{DAR}", refNo);
        // The resolved name and the current file action, stored by its enum name, are loaded back
        // into cfgOutput before getComputedFilename is read below.
        MemoryConfigIO cfgOutputConf = new MemoryConfigIO();
        cfgOutputConf.putValue("FILENAME", fileName);
        cfgOutputConf.putValue("FILEACTION", cfgOutput.getFileAction().getValue().name());
        cfgOutput.load(cfgOutputConf);

        // Start and end are computed once for the constructor and again for execute, and the
        // export itself works from the pair passed to execute.
        MSCONSExport report = new MSCONSExport(m_Project, m_ApplicationName, m_ApplicationVersion, cfgTransferType,
            cfgHist.getSelectedValues(), cfgTime.calculateStartTime(), cfgTime.calculateEndTime(),
            cfgOutput.getComputedFilename());

        report.execute(cfgDevices.getSelectedElementsList().getValue(), cfgTime.calculateStartTime(), cfgTime.calculateEndTime(), refNo);

    }

    /**
     * Each call returns a new ReWiProperties that wraps this script.
     */
    public IDataExportProperties getReWiProperties()
    {
        return new ReWiProperties(this);
    }

    @Override
    public String getDisplayName()
    {
        return Bundle.MSCONS_Title();
    }

    public String getUniqueName()
    {
        return "mscons-mscons";
    }

    @Override
    public String getDescription()
    {
        return Bundle.MSCONS_Desc();
    }

    public void setDevices(List<DeviceInformation> devices)
    {
        this.m_Devices = devices;
    }

    public void setProject(Project project)
    {
        this.m_Project = project;
    }

    public void setApplicationName(String name)
    {
        this.m_ApplicationName = name;
    }

    public void setApplicationTitle(String title)
    {
        this.m_ApplicationTitle = title;
    }

    public void setApplicationVersion(String version)
    {
        this.m_ApplicationVersion = version;
    }

    public void setApplicationBuild(String build)
    {
        this.m_ApplicationBuild = build;
    }

    public void setIValueComparator(Comparator<IValue> comparator)
    {
        m_IValueComparator = comparator;
    }

}
