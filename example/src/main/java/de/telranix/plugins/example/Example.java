package de.telranix.plugins.example;

import de.telranix.pasw.configuration.io.MemoryConfigIO;
import de.telranix.pasw.configuration.spi.IConfigSubComponentFactory;
import de.telranix.pasw.configuration.spi.IConfigurationItem;
import de.telranix.pasw.configuration.spi.IProvidesComponentFactory;
import de.telranix.pasw.configurationitems.ConfigurationItemOutputFile;
import de.telranix.pasw.database.DeviceInformation;
import de.telranix.pasw.database.values.Flag;
import de.telranix.pasw.database.values.Value;
import de.telranix.pasw.device.core.api.Device;
import de.telranix.pasw.device.core.api.traits.IIsPhysicalDevice;
import de.telranix.pasw.device.core.config.api.configuration.IConfiguration;
import de.telranix.pasw.device.core.config.api.services.IConfigurationService;
import de.telranix.pasw.device.core.service.api.services.ISystemInfoService;
import de.telranix.pasw.scripting.gridvis.script.api.DataProvider;
import de.telranix.pasw.scripting.gridvis.script.api.IGridVisScript;
import de.telranix.pasw.scripting.gridvis.script.api.ScriptConfiguration;
import de.telranix.pasw.scripting.gridvis.script.api.rewi.IDataExportProperties;
import de.telranix.pasw.sharedplugins.api.nbm.INbmFileDescription;
import de.telranix.pasw.sharedplugins.api.provider.ISharedPluginSourceProvider;
import de.telranix.pasw.value.core.fluent.builder.TagBuilder;
import de.telranix.pasw.value.core.legacy.api.Types;
import de.telranix.pasw.value.core.legacy.api.ValueType;
import de.telranix.pasw.value.core.legacy.bridge.LegacyValue;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.openide.util.Lookup;

/**
 * Does the host's part, which the plug-ins need to run: lists the providers and the scripts from the
 * Lookup, runs a script on the devices of a data file with the settings of a settings file, and shows
 * the MSCONS transfer type panel.
 */
public final class Example {

    /** The key under which the example's device configurations hold the device type. */
    private static final String DEVICE_TYPE_KEY = "DeviceType";

    /**
     * Only static methods are used, so no instance is ever created.
     */
    private Example() {
    }

    public static void main(String[] args) throws Exception {
        // With no arguments the switch gets "" and prints the usage text. "run" and "panel" read
        // their arguments by index, so too few arguments end in ArrayIndexOutOfBoundsException.
        switch (args.length == 0 ? "" : args[0]) {
            case "providers" -> listProviders();
            case "scripts" -> listScripts();
            case "run" -> runScript(args[1], readDevices(args[2]), args[3]);
            case "panel" -> showPanel(readDevices(args[1]), args[2]);
            default -> System.out.println("usage: providers | scripts | run <unique name> <data file> <settings file>"
                    + " | panel <data file> <settings file>");
        }
    }

    /**
     * Reads each provider's NBM fully to report its size next to the md5 it declares. Only reading
     * the stream is caught, so one unreadable NBM is printed as an error and the listing
     * continues.
     */
    private static void listProviders() throws IOException {
        for (ISharedPluginSourceProvider provider : Lookup.getDefault().lookupAll(ISharedPluginSourceProvider.class)) {
            INbmFileDescription nbm = provider.getPlugin();
            System.out.print(nbm.getUniqueName() + " " + nbm.getVersion() + ": ");
            try (InputStream in = nbm.getPlugin()) {
                System.out.println(in.readAllBytes().length + " bytes, md5 " + nbm.getMd5());
            } catch (Exception ex) {
                System.out.println("error " + ex);
            }
        }
    }

    /**
     * Prints each script's ReWi properties on a second line; the preview size is read with a null
     * image observer.
     */
    private static void listScripts() {
        for (IGridVisScript script : Lookup.getDefault().lookupAll(IGridVisScript.class)) {
            IDataExportProperties p = script.getReWiProperties();
            System.out.println(script.getUniqueName() + ": " + script.getDisplayName() + " - " + script.getDescription());
            System.out.println("  group " + p.getGroup() + ", rating " + p.getRating() + ", new " + p.isNew()
                    + ", select " + p.getDeviceSelectMode() + ", formats "
                    + p.getSupportedFormats().stream()
                            .map(f -> f.getDescription() + " " + Arrays.toString(f.getExtensions())).toList()
                    + ", preview " + p.getPreview().getWidth(null) + "x" + p.getPreview().getHeight(null)
                    + ", hint " + p.getHintText().orElse("-"));
        }
    }

    private static IGridVisScript findScript(String uniqueName) {
        // Unique names are compared exactly, and an unknown name throws NoSuchElementException.
        return Lookup.getDefault().lookupAll(IGridVisScript.class).stream()
                .filter(s -> s.getUniqueName().equals(uniqueName)).findFirst().orElseThrow();
    }

    private static void runScript(String uniqueName, List<DeviceInformation> devices, String settingsFile) throws Exception {
        IGridVisScript script = findScript(uniqueName);
        List<IConfigurationItem> items = createItems(script, devices, settingsFile);
        for (IConfigurationItem item : items) {
            // The first item that refuses its settings stops the run before the script executes.
            if (!item.validate()) {
                System.out.println("refused by " + item.getDisplayName());
                return;
            }
        }
        // Going back one second keeps files whose modification time a coarse file system rounds
        // down to the second before the start.
        long started = System.currentTimeMillis() - 1000;
        ScriptConfiguration configuration = new ScriptConfiguration(items);
        script.execute(configuration);
        // the device configuration export saves on SwingWorker threads: wait until they are idle
        while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("SwingWorker")
                && t.getState() != Thread.State.WAITING && t.getState() != Thread.State.TIMED_WAITING)) {
            Thread.sleep(50);
        }
        // Lists the output item's part path and prints only files modified since the start, sorted
        // by path. The stream from Files.list is closed by the try.
        try (var files = Files.list(Path.of(configuration.getConfigurationItem(ConfigurationItemOutputFile.class)
                .getPartPath().getValue()))) {
            files.filter(f -> f.toFile().lastModified() >= started).sorted().forEach(f -> System.out.println("wrote " + f));
        }
    }

    /**
     * Creates the script's items as the host does and loads each from the settings whose keys start
     * with the item's name.
     */
    private static List<IConfigurationItem> createItems(IGridVisScript script, List<DeviceInformation> devices,
            String settingsFile) throws IOException {
        // FileReader reads the settings file in the platform's default charset.
        Properties settings = new Properties();
        try (Reader in = new FileReader(settingsFile)) {
            settings.load(in);
        }
        List<IConfigurationItem> items = script.createConfigurationItems(
                new DataProvider(devices, null, "Example host", "1.0"));
        for (IConfigurationItem item : items) {
            // Each item gets its own MemoryConfigIO holding only the keys prefixed by its name and
            // a dot, with that prefix removed. For example, TimePeriod.RANGE=CUSTOM reaches the
            // item named TimePeriod as RANGE=CUSTOM.
            MemoryConfigIO loader = new MemoryConfigIO();
            settings.stringPropertyNames().stream().filter(k -> k.startsWith(item.getName() + "."))
                    .forEach(k -> loader.putValue(k.substring(item.getName().length() + 1), settings.getProperty(k)));
            item.load(loader);
        }
        // The output directory is created beforehand, and the current directory is used when the
        // settings give no OutputFile.PATH.
        new File(settings.getProperty("OutputFile.PATH", ".")).mkdirs();
        return items;
    }

    private static void showPanel(List<DeviceInformation> devices, String settingsFile) throws Exception {
        // The MSCONS script is fixed here; its first item that offers a component factory is the
        // one shown.
        IConfigurationItem item = createItems(findScript("mscons-mscons"), devices, settingsFile).stream()
                .filter(i -> i instanceof IProvidesComponentFactory).findFirst().orElseThrow();
        IConfigSubComponentFactory factory = ((IProvidesComponentFactory) item).getComponentFactoryLookup()
                .lookupAll(IConfigSubComponentFactory.class).stream()
                .filter(f -> f.getTargetClass().isInstance(item)).findFirst().orElseThrow();
        // The frame is built on the event dispatch thread. DISPOSE_ON_CLOSE makes closing dispose
        // the window, which is what fires windowClosed below.
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame(item.getDisplayName());
            frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            frame.add(factory.createNew(item));
            frame.addWindowListener(new java.awt.event.WindowAdapter() {
                @Override
                public void windowClosed(java.awt.event.WindowEvent e) {
                    // The item's current state is saved into an empty MemoryConfigIO and printed,
                    // so the effect of panel edits can be seen.
                    MemoryConfigIO saved = new MemoryConfigIO();
                    item.save(saved);
                    System.out.println("saved " + saved.getValues());
                }
            });
            frame.pack();
            frame.setVisible(true);
        });
    }

    /**
     * Reads the devices of a data file, one line each:
     * <pre>
     * device=id;name;description;type;serial number;virtual|deleted|;key=value,... (configuration entries)
     * value=name;legacy type;legacy id;category;time base in seconds   a value of the last device
     * reading=end time;min;max;avg  a reading of the last value
     * flag=start time;end time      a flagged period of the last device
     * </pre>
     * A device without serial number has no system info service, one without configuration entries no
     * configuration service.
     */
    private static List<DeviceInformation> readDevices(String dataFile) throws IOException {
        // device, value and timeBase carry over between lines. A reading belongs to the last value
        // line, and a flag to the last device line; a reading or flag before any device line
        // throws NullPointerException.
        List<DeviceInformation> devices = new ArrayList<>();
        DeviceInformation device = null;
        LegacyValue value = null;
        int timeBase = 0;
        for (String line : Files.readAllLines(Path.of(dataFile))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            // A line without '=' makes indexOf return -1, and substring then throws
            // StringIndexOutOfBoundsException.
            String kind = line.substring(0, line.indexOf('='));
            // The limit of -1 keeps trailing empty fields. "a;b;" gives three fields, "a", "b" and
            // "", so an empty serial number or configuration field is still present to test.
            String[] f = line.substring(kind.length() + 1).split(";", -1);
            switch (kind) {
                case "device" -> {
                    // Field 5 equal to "deleted" marks the device deleted; "virtual" is handled in
                    // createDevice.
                    device = new DeviceInformation(Integer.parseInt(f[0]), f[1], f[2], f[3], f[5].equals("deleted"));
                    device.setDevice(createDevice(device, f));
                    devices.add(device);
                }
                case "value" -> {
                    value = new LegacyValue(f[0], new ValueType(Integer.parseInt(f[2]), Types.valueOf(f[1])),
                            Set.of(TagBuilder.category(f[3])));
                    timeBase = Integer.parseInt(f[4]);
                }
                case "reading" -> {
                    long end = nanos(f[0]);
                    // The reading starts one time base before its end. For example, a time base of
                    // 900 s puts the start 900_000_000_000 ns earlier; min, max and avg come from
                    // fields 1 to 3.
                    device.addRecording(value, timeBase, List.of(new Value(end - timeBase * 1_000_000_000L, end,
                            Double.parseDouble(f[1]), Double.parseDouble(f[2]), Double.parseDouble(f[3]))));
                }
                case "flag" -> device.addFlag(new Flag(nanos(f[0]), nanos(f[1])));
                // Any other line kind stops reading with an IOException that names the line.
                default -> throw new IOException("unknown line " + line);
            }
        }
        return devices;
    }

    private static Device createDevice(DeviceInformation info, String[] fields) {
        List<Object> services = new ArrayList<>();
        // Every device that is not virtual gets the physical device marker.
        if (!fields[5].equals("virtual")) {
            services.add(new IIsPhysicalDevice() {
            });
        }
        if (!fields[4].isEmpty()) {
            // The system info service is a lambda whose single method returns the serial number.
            services.add((ISystemInfoService) () -> fields[4]);
        }
        if (!fields[6].isEmpty()) {
            PropertiesConfiguration config = new PropertiesConfiguration();
            for (String entry : fields[6].split(",")) {
                // Each entry is split at its first '=', so "a=b=c" stores key a with value "b=c".
                // Entries cannot hold commas, and an entry without '=' throws.
                config.addProperty(entry.substring(0, entry.indexOf('=')), entry.substring(entry.indexOf('=') + 1));
            }
            IConfiguration configuration = new IConfiguration() {
                @Override
                public PropertiesConfiguration saveConfig() {
                    return config;
                }

                @Override
                public String getDeviceTypeSaveKey() {
                    // The device type is looked up in the configuration under DEVICE_TYPE_KEY.
                    return DEVICE_TYPE_KEY;
                }
            };
            services.add((IConfigurationService) () -> configuration);
        }
        return new Device(info, services.toArray());
    }

    private static long nanos(String time) {
        Instant instant = Instant.parse(time);
        // Converts an ISO instant to nanoseconds since the epoch; an instant 1.5 s after the epoch
        // gives 1_500_000_000. Instants more than about 292 years after the epoch overflow the
        // long.
        return instant.getEpochSecond() * 1_000_000_000L + instant.getNano();
    }
}
