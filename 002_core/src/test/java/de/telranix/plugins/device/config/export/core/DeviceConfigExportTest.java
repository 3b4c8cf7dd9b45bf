/*
 * Runs DeviceConfigExport end to end over a fixed list of in-memory devices.
 * createConfigurationItems builds the items, the export helper loads them all from one
 * MemoryConfigIO, and execute writes an HTML index plus one text file per exportable device into a
 * temporary directory. The tests read the index's table rows and poll for device files rather than
 * reading them at once. They also check that Override leaves a single index after two runs and
 * wait for a SEVERE log record when a device file cannot be written. NbBundle branding is global,
 * so it is cleared after each test.
 */
package de.telranix.plugins.device.config.export.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telranix.pasw.configuration.io.MemoryConfigIO;
import de.telranix.pasw.configuration.spi.IConfigurationItem;
import de.telranix.pasw.configurationitems.ConfigurationItemDeviceList;
import de.telranix.pasw.configurationitems.ConfigurationItemOutputFile;
import de.telranix.pasw.database.DeviceInformation;
import de.telranix.pasw.device.core.api.Device;
import de.telranix.pasw.device.core.api.traits.IIsPhysicalDevice;
import de.telranix.pasw.device.core.config.api.configuration.IConfiguration;
import de.telranix.pasw.device.core.config.api.services.IConfigurationService;
import de.telranix.pasw.device.core.service.api.services.ISystemInfoService;
import de.telranix.pasw.scripting.gridvis.script.api.DataProvider;
import de.telranix.pasw.scripting.gridvis.script.api.ScriptConfiguration;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.util.NbBundle;

class DeviceConfigExportTest {

    /**
     * An empty implementation used only as a marker service; device 8 and the detached device 9
     * are built without it and are not among the offered devices.
     */
    private static final IIsPhysicalDevice PHYSICAL = new IIsPhysicalDevice() {
    };

    @TempDir
    Path m_Dir;

    @AfterEach
    void resetBranding() {
        // setBranding sets static state, so a "test" branding left over from one test would change
        // device type names seen by the others.
        NbBundle.setBranding(null);
    }

    /**
     * The returned lambda hands out one IConfiguration whose saveConfig yields DeviceType and
     * Address; getDeviceTypeSaveKey points at "DeviceType", and under the test branding a saved
     * UMG604 shows up as "Brand 604" in the export.
     */
    private static IConfigurationService configuration(String deviceType) {
        PropertiesConfiguration config = new PropertiesConfiguration();
        config.addProperty("DeviceType", deviceType);
        config.addProperty("Address", "1");
        IConfiguration configuration = new IConfiguration() {
            @Override
            public PropertiesConfiguration saveConfig() {
                return config;
            }

            @Override
            public String getDeviceTypeSaveKey() {
                return "DeviceType";
            }
        };
        return () -> configuration;
    }

    /**
     * Wraps the given services in a Device attached back to its DeviceInformation, so the export
     * can look up services such as ISystemInfoService or IConfigurationService on it.
     */
    private static DeviceInformation device(int id, String name, String type, boolean deleted, Object... services) {
        DeviceInformation device = new DeviceInformation(id, name, "", type, deleted);
        device.setDevice(new Device(device, services));
        return device;
    }

    /**
     * Devices 1 to 9 each cover one case: 1 has everything, 2 lacks a configuration service, 3's
     * serial lookup throws, 4 takes its configuration from a group master, and 5 to 9 are deleted,
     * group-typed, DI14, virtual or without a Device.
     */
    private static List<DeviceInformation> devices() {
        ISystemInfoService serial = () -> "7001";
        ISystemInfoService unreachable = () -> {
            throw new IOException("no answer");
        };
        // The group device has no configuration service of its own; its export file must still
        // contain the master's UMG801 type.
        DeviceInformation group = device(4, "Group", "JanitzaUMG801", false, PHYSICAL, serial);
        group.setMeasurementGroupMaster(device(40, "Master", "JanitzaUMG801", false, configuration("UMG801")).getDevice());
        DeviceInformation detached = new DeviceInformation(9, "Detached", "", "UMG96", false);
        return List.of(device(1, "A/B: 1", "UMG604", false, PHYSICAL, serial, configuration("UMG604")),
                device(2, "Hall", "UMG96", false, PHYSICAL, serial),
                device(3, "Lost", "UMG96", false, PHYSICAL, unreachable, configuration("UMG96")), group,
                device(5, "Old", "UMG96", true, PHYSICAL), device(6, "G1", "JanitzaUMG801MeasurementGroup", false, PHYSICAL),
                device(7, "Inputs", "Telranix800-DI14", false, PHYSICAL), device(8, "Sum", "Virtual", false), detached);
    }

    private static String waitFor(Path file) throws Exception {
        // Polls up to 200 times at 50 ms, about 10 seconds, until the file exists and is
        // non-empty; if it never appears, readString throws and fails the test.
        for (int i = 0; i < 200 && (!Files.exists(file) || Files.size(file) == 0); i++) {
            Thread.sleep(50);
        }
        return Files.readString(file);
    }

    /** Runs the export of the given devices with the given file action into m_Dir; returns its items. */
    private List<IConfigurationItem> export(String devices, String fileAction) throws Exception {
        // DEVICES is a comma-separated id list, and the same settings object is loaded into every
        // item the script created.
        DeviceConfigExport script = new DeviceConfigExport();
        List<IConfigurationItem> items = script.createConfigurationItems(new DataProvider(devices(), null, "Test", "1"));
        MemoryConfigIO settings = new MemoryConfigIO();
        settings.putValue("DEVICES", devices);
        settings.putValue("PATH", m_Dir.toString());
        settings.putValue("FILENAME", "export.txt");
        settings.putValue("FILEACTION", fileAction);
        items.forEach(item -> item.load(settings));
        script.execute(new ScriptConfiguration(items));
        return items;
    }

    @Test
    void exportsTheConfigurationOfEachChosenDeviceWithAnIndex() throws Exception {
        NbBundle.setBranding("test");
        // AppendDate adds an _<8 digits>_<6 digits> stamp to each output name, which the regexes
        // below match and strip.
        List<IConfigurationItem> items = export("1,2,3,4", "AppendDate");
        assertEquals(List.of(1, 2, 3, 4), ((ConfigurationItemDeviceList) items.get(0)).getOfferedDevices().stream()
                .map(DeviceInformation::getDeviceId).toList());

        String index;
        try (Stream<Path> files = Files.list(m_Dir)) {
            // findFirst().orElseThrow() fails the test if no stamped index file was written.
            index = Files.readString(files.filter(f -> f.getFileName().toString().matches("Index_export_\\d{8}_\\d{6}\\.html"))
                    .findFirst().orElseThrow());
        }
        List<String> rows = new ArrayList<>();
        // Each row yields file name and status; removing the stamp makes rows comparable, and
        // "A/B: 1" turns into "1_AB 1.txt", with the id as prefix and the slash and colon dropped.
        Matcher cells = Pattern.compile("<td>(.*)</td>\\s*<td>(.*)</td>").matcher(index);
        while (cells.find()) {
            rows.add(cells.group(1).replaceAll("_\\d{8}_\\d{6}", "") + " " + cells.group(2));
        }
        assertEquals(List.of("1_AB 1.txt OK", "2_Hall.txt Unknown", "3_Lost.txt Device unavailable", "4_Group.txt OK"), rows);
        assertTrue(index.trim().endsWith("</html>"));

        // Takes the stamp from device 1's row and reuses it for the other file names, which relies
        // on one run sharing a single stamp.
        String stamp = index.replaceAll("(?s).*<td>1_AB 1(_\\d{8}_\\d{6})\\.txt.*", "$1");
        assertTrue(waitFor(m_Dir.resolve("1_AB 1" + stamp + ".txt")).contains("DeviceType = Brand 604"));
        assertTrue(waitFor(m_Dir.resolve("3_Lost" + stamp + ".txt")).contains("DeviceType = UMG96"));
        assertTrue(waitFor(m_Dir.resolve("4_Group" + stamp + ".txt")).contains("DeviceType = UMG801"));
        // Device 2 has no configuration service, so its row says Unknown and no file is written
        // for it.
        assertEquals(false, Files.exists(m_Dir.resolve("2_Hall" + stamp + ".txt")));
        assertEquals("txt", ((ConfigurationItemOutputFile) items.get(1)).getPartType().getValue().getExtensions()[0]);
    }

    @Test
    void overrideReplacesTheIndexOfAnEarlierRun() throws Exception {
        // Two runs with Override; the index then holds exactly one <html>, counted as split parts
        // minus one, where -1 keeps a trailing empty part.
        export("2", "Override");
        export("2", "Override");
        assertEquals(1, Files.readString(m_Dir.resolve("Index_export.html")).split("<html>", -1).length - 1);
    }

    @Test
    void aConfigurationThatCannotBeSavedIsLoggedAsSevere() throws Exception {
        // A directory occupies the path of device 1's file, which has no stamp under Override, so
        // saving the configuration must fail.
        Files.createDirectory(m_Dir.resolve("1_AB 1.txt"));
        CountDownLatch severe = new CountDownLatch(1);
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                if (record.getLevel() == Level.SEVERE) {
                    severe.countDown();
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // The handler watches the LocalConfigSaveToFileExecutor logger; the latch waits up to 10
        // seconds because the failure can be logged after execute returns.
        Logger logger = Logger.getLogger(LocalConfigSaveToFileExecutor.class.getName());
        logger.addHandler(handler);
        try {
            export("1", "Override");
            assertTrue(severe.await(10, TimeUnit.SECONDS));
        } finally {
            // Loggers are global, so the handler is removed even when the wait fails.
            logger.removeHandler(handler);
        }
    }
}
