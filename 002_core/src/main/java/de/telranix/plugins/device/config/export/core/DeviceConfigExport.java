/*
 * Exports the stored configuration of each selected device into its own file in one output
 * directory, and writes an HTML index table with one row per exported file and a status text. The
 * host first calls createConfigurationItems, which needs m_Devices set through setDevices and
 * offers a filtered device list and an output file option. execute then reads the user's choices
 * back from those items. It opens the index, writes the header, and adds a row for each device. It
 * closes the table only after every device is handled. A timestamp computed once per run is shared
 * by the index and all device file names.
 */
package de.telranix.plugins.device.config.export.core;

import de.telranix.dataexport.common.core.DeviceHelper;
import de.telranix.dataexport.common.core.UMG801Helper;
import de.telranix.pasw.configuration.spi.IConfigurationItem;
import de.telranix.pasw.configurationitems.ConfigurationItemDeviceList;
import de.telranix.pasw.configurationitems.ConfigurationItemOutputFile;
import de.telranix.pasw.configurationitems.spi.FileAction;
import de.telranix.pasw.configurationitems.spi.FileExtensionDescription;
import de.telranix.pasw.configurationitems.spi.devicelist.DeviceInformationListItem;
import de.telranix.pasw.configurationitems.spi.devicelist.IDeviceListConfigSubItem;
import de.telranix.pasw.configurationitems.spi.rewi.FileExtensionDescriptionExt;
import de.telranix.pasw.database.DeviceInformation;
import de.telranix.pasw.device.core.api.IDevice;
import de.telranix.pasw.device.core.api.traits.IIsPhysicalDevice;
import de.telranix.pasw.device.core.config.api.configuration.IConfiguration;
import de.telranix.pasw.device.core.config.api.services.IConfigurationService;
import de.telranix.pasw.device.core.service.api.services.ISystemInfoService;
import de.telranix.pasw.device.core.service.api.services.NoConfigurationFoundException;
import de.telranix.pasw.scripting.gridvis.script.api.IDataProvider;
import de.telranix.pasw.scripting.gridvis.script.api.IGridVisScript;
import de.telranix.pasw.scripting.gridvis.script.api.IGridVisScriptConfiguration;
import de.telranix.pasw.scripting.gridvis.script.api.rewi.IDataExportProperties;
import de.telranix.pasw.scripting.gridvis.script.requestor.IDevicesRequestor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * Encapsulates the logic for extracting the configuration of devices from
 * GridVis.
 */
public class DeviceConfigExport implements IGridVisScript, IDevicesRequestor {

    /**
     * All devices handed over through setDevices. The field is null until then, and
     * createConfigurationItems streams it without a check.
     */
    private List<DeviceInformation> m_Devices;
    private static final Logger LOGGER = Logger.getLogger(DeviceConfigExport.class.getName());

    /**
     * A device is offered only if it is not deleted and its type contains neither of two excluded
     * substrings. It must also have a device object whose lookup holds IIsPhysicalDevice.
     */
    public List<IConfigurationItem> createConfigurationItems(IDataProvider provider) {
        provider.provide(this);
        ConfigurationItemDeviceList cfgDeviceList = new ConfigurationItemDeviceList(
                m_Devices.stream()
                        .filter(d -> !d.isDeleted() && !(d.getType().contains("JanitzaUMG801MeasurementGroup")) && !(d.getType().contains("Telranix800-DI14")))
                        .filter(d -> d.getDevice() != null)
                        .filter(d -> (d.getDevice().getLookup().lookup(IIsPhysicalDevice.class)) != null)
                        .collect(Collectors.toList())
        );
        // Only one format is offered. getFileType later takes the first extension of whichever
        // description is selected.
        FileExtensionDescription[] fileExtensions = {FileExtensionDescriptionExt.createTXT()};
        ConfigurationItemOutputFile cfgOutputFile = new ConfigurationItemOutputFile(Arrays.asList(fileExtensions), false, true);
        // Only AppendDate and Override are allowed. getComputedTimeStamp appends the timestamp
        // only for AppendDate, and otherwise each run reuses the same names.
        cfgOutputFile.setActionStates(EnumSet.of(FileAction.AppendDate, FileAction.Override));
        return Arrays.asList(cfgDeviceList, cfgOutputFile);
    }

    public void execute(IGridVisScriptConfiguration iGridVisScriptConfiguration) throws Exception {
        IDeviceListConfigSubItem cfgDevices = iGridVisScriptConfiguration.getConfigurationItem(IDeviceListConfigSubItem.class);
        List<DeviceInformationListItem> devices = cfgDevices.getSelectedElementsList().getValue();
        ConfigurationItemOutputFile cfgOutput = iGridVisScriptConfiguration.getConfigurationItem(ConfigurationItemOutputFile.class);
        // The result of mkdirs is ignored. If the directory still cannot be used, opening the
        // index throws an IOException, and the catch below logs it and skips the whole export.
        File baseDir = new File(cfgOutput.getPartPath().getValue());
        baseDir.mkdirs(); //we can't write output without the directory.

        // Either an empty string or "_yyyyMMdd_HHmmss", computed once so the index and all device
        // files carry the same stamp.
        String prefixedTimeStamp = getComputedTimeStamp(cfgOutput);

        // For example, a part file name "cfg" without AppendDate gives "Index_cfg.html". With
        // AppendDate it gives "Index_cfg_yyyyMMdd_HHmmss.html".
        String indexFilename = "Index_" + cfgOutput.getPartFileName().getValue() + prefixedTimeStamp + ".html";
        
        // An index file of the same name, as Override gives, is replaced.
        try (PrintWriter indexFileWriter = new PrintWriter(new BufferedWriter(
                new FileWriter(new File(baseDir, indexFilename), false)));) {

            setupIndexFileTemplate(indexFileWriter);

            devices.forEach(device -> {
                DeviceInformation deviceInformation = device.getDeviceInformation();
                String devName = getCleanedDeviceName(device);
                String devId = String.valueOf(deviceInformation.getDeviceId());
                IDevice iDevice;
                // A device with measurement groups is served by its master device, so services are
                // looked up on the master instead.
                if (DeviceHelper.hasDeviceMeasurementGroups(deviceInformation)) { // special handling for UMG801 devices
                    iDevice = UMG801Helper.getMasterForMeasurementGroup(deviceInformation);
                } else {
                    iDevice = deviceInformation.getDevice();
                }
                // Without a configuration service the device gets a row with the Unknown status
                // and no file is written.
                boolean hasConfigurationService = iDevice.hasService(IConfigurationService.class);
                // The part file name is not used here. For example, id 17 and display name
                // "Main/Feeder" give "17_MainFeeder" plus the stamp, a dot and the selected
                // extension.
                String fileName = devId
                        + "_"
                        + devName
                        + prefixedTimeStamp
                        + "."
                        + getFileType(cfgOutput);

                if (hasConfigurationService) {
                    IConfigurationService configurationService = iDevice.getService(IConfigurationService.class);
                    try {

                        IConfiguration configuration = configurationService.getConfiguration();
                        // The commit callback does nothing, because the export needs no reaction
                        // before saving starts.
                        final LocalConfigSaveToFileExecutor executor = new LocalConfigSaveToFileExecutor(
                                x -> {
                                },
                                iDevice, configuration);
                        // This returns before the file is written, because saving runs on a
                        // SwingWorker. The row added next therefore does not prove the file
                        // exists, and a save failure is only logged.
                        executor.saveToFile(new File(baseDir, fileName));
                        // The status comes from the listed device's own system info service, even
                        // where the configuration came from a master.
                        addTableLineIndexFile(indexFileWriter, fileName, getStatus(deviceInformation));

                    } catch (NoConfigurationFoundException ex) {
                        LOGGER.log(Level.WARNING, "No configuration found device " + devId, ex);
                    }

                } else {
                    addTableLineIndexFile(indexFileWriter, fileName, Bundle.DeviceConfigExport_Error_Unknown());
                    LOGGER.log(Level.INFO, String.format("unable to resolve configuration service for device %s", devName));
                }   
            });
            // This must follow every row. Closing by try-with-resources then flushes the buffered
            // index.
            finishIndexFile(indexFileWriter);
        } catch (IOException e) {
            LOGGER.log(Level.SEVERE, "Unable to create index file", e);
        }
    }

    /**
     * Closes the table and the html document of the index file.
     *
     * @param indexFileWriter - writer to write to the index file with
     */
    private void finishIndexFile(PrintWriter indexFileWriter) {
        // This closes the table opened in setupIndexFileTemplate, together with the document.
        indexFileWriter.println("</table>\n"
                + "</body>\n"
                + "</html>\n");
    }
    
    /**
     * Adds headers and common html content to index file.
     * 
     * @param indexFileWriter - writer to write to the index file with
     */
    private void setupIndexFileTemplate(PrintWriter indexFileWriter) {
        indexFileWriter.println(
            "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\"\n"
            + "\"http://www.w3.org/TR/html4/transitional.dtd\">\n"
            + "<html>\n"
            + "<head>\n"
            + "<style>\n"
            + " table, th, td { border: 1px solid black; border-collapse: collapse; } "
            + "th, td { padding: 5px; text-align: center; } "
            + "</style>\n"
            + "</head>\n"
            + "<body>\n"
            + "<table border=\"solid black\" >");
        
        // The two column titles come from the bundle, in the same order as the cells written by
        // addTableLineIndexFile: file name, then status.
        String tableHeader = String.format("<tr> \n"
                + "<th>%s</th> \n"
                + "<th>%s</th> \n"
                + "</tr>",
               Bundle.DeviceConfigExport_Index_Header_Name(),
               Bundle.DeviceConfigExport_Index_Header_Status());

        indexFileWriter.println(tableHeader);
    }

    /**
     * Adds a table row with name and status
     *
     * @param indexFileWriter - writer to write to the index file with
     * @param name - name of the exported file
     * @param status - status of the export (successfully, error etc.)
     */
    private void addTableLineIndexFile(PrintWriter indexFileWriter, String name, String status) {
        // Rows appear in the order of the selected device list, one per call.
        String tableLine = String.format(" <tr>\n"
                + " <td>%s</td>\n"
                + " <td>%s</td>\n"
                + " </tr>", name, status);
        indexFileWriter.println(tableLine);
    }
    
    private String getCleanedDeviceName(DeviceInformationListItem device) {
        // The pattern removes the characters | ! / \ & ? , : < and > and keeps spaces. For
        // example, "A/B: C" becomes "AB C".
        return device.getDeviceInformation().getDisplayName()
            .replaceAll("(\\||!|/|\\\\|&|\\?|,|:|<|>)", "");
    }
    
    private String getComputedTimeStamp(ConfigurationItemOutputFile cfgOutput) {
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String filename = cfgOutput.getFileName().getValue();
        String timeStamp = "";
        
        // Both conditions are needed: a non-null getFileName value and the AppendDate action. With
        // any other action the stamp stays empty.
        boolean appendDate = (filename != null
                && cfgOutput.getFileAction().getValue() == FileAction.AppendDate);
        
        if (appendDate) {
            timeStamp = "_" + dateFormat.format(new Date());
        }
        return timeStamp;
    }
    
    /**
     * resolve filetyp from the first extension of the selected
     * FileExtensionDescription
     *
     * @param cfgOutput - ConfigurationItemOutputFile
     * @return filetyp of the file
     */
    private String getFileType(ConfigurationItemOutputFile cfgOutput) {
        // The cast assumes the selected part type is a FileExtensionDescription, and index 0 needs
        // at least one extension.
        return ((FileExtensionDescription) (cfgOutput.getPartType().getValue())).getExtensions()[0];
    }

    /**
     * Tries to resolve an informative status message for specified device.
     *
     * @param deviceInformation - device which status shall be determined
     * @return status message rendered according to status
     */
    private String getStatus(DeviceInformation deviceInformation) {
        // Unknown is kept when the device has no system info service or reports an empty serial
        // number. A null serial yields OK, because only "" is tested.
        String result = Bundle.DeviceConfigExport_Error_Unknown();
        ISystemInfoService service = deviceInformation.getDevice().getService(ISystemInfoService.class);
        if (service != null) {
            try {
                String serialNumber = service.getSerialNumber();
                if (!"".equals(serialNumber)) {
                    result = Bundle.DeviceConfigExport_Msg_OK();
                }
            } catch (IOException ex) {
                // A failed serial read, for example when the device is unreachable, is reported as
                // Unavailable instead of Unknown.
                result = Bundle.DeviceConfigExport_Error_Unavailable();
                LOGGER.log(Level.INFO, "Unable to resolve serialNumber for " + deviceInformation.getDisplayName(), ex);
            }
        }
        return result;
    }

    @Override
    public String getDisplayName() {
        return Bundle.DeviceConfigExport_Title();
    }

    public String getUniqueName() {
        return "decoex-DeviceConfigExport";
    }

    @Override
    public String getDescription() {
        return Bundle.DeviceConfigExport_Desc();
    }

    public void setDevices(List<DeviceInformation> devices) {
        // The given list is stored as it is, and the filtering in createConfigurationItems works
        // on it directly.
        m_Devices = devices;
    }

    public IDataExportProperties getReWiProperties() {
        // A new properties object is made on each call. Its preview image is static, so the image
        // is read only once.
        return new ReWiProperties(this);
    }
}
