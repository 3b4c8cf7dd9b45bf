package de.telranix.plugins.mscons.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.telranix.pasw.configuration.io.MemoryConfigIO;
import de.telranix.pasw.configuration.spi.IConfigurationItem;
import de.telranix.pasw.database.DeviceInformation;
import de.telranix.pasw.database.values.Flag;
import de.telranix.pasw.database.values.Value;
import de.telranix.pasw.device.core.api.Device;
import de.telranix.pasw.device.core.api.traits.IIsPhysicalDevice;
import de.telranix.pasw.scripting.gridvis.script.api.DataProvider;
import de.telranix.pasw.scripting.gridvis.script.api.ScriptConfiguration;
import de.telranix.pasw.value.core.fluent.builder.TagBuilder;
import de.telranix.pasw.value.core.legacy.api.Types;
import de.telranix.pasw.value.core.legacy.api.ValueType;
import de.telranix.pasw.value.core.legacy.bridge.LegacyValue;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Devices with recorded energy counters, an MSCONS run as the host starts it, and its output read back.
 */
public final class MsconsTestData {

    /** 2026-12-15T00:00:00Z in nanoseconds since the epoch. */
    public static final long T0 = Instant.parse("2026-12-15T00:00:00Z").getEpochSecond() * 1_000_000_000L;
    public static final long SLOT = 900_000_000_000L;
    public static final LegacyValue ENERGY = new LegacyValue("Active energy consumed", new ValueType(1, Types.SUM13),
            Set.of(TagBuilder.category("consumption")));

    private MsconsTestData() {
    }

    /**
     * A physical device whose counter reads 1000 kWh at T0 and rises 2.5 kWh a slot, recorded every
     * 15 minutes from slot first to slot last.
     */
    public static DeviceInformation device(int id, int first, int last, Flag... flags) {
        DeviceInformation device = new DeviceInformation(id, "Device " + id, "Meter " + id, "UMG604", false);
        List<Value> readings = new ArrayList<>();
        for (int i = first; i <= last; i++) {
            double wh = 1_000_000 + 2_500.0 * i;
            readings.add(new Value(T0 + (i - 1) * SLOT, T0 + i * SLOT, wh, wh, wh));
        }
        device.addRecording(ENERGY, 900, readings);
        for (Flag flag : flags) {
            device.addFlag(flag);
        }
        device.setDevice(new Device(device, new IIsPhysicalDevice() {
        }));
        return device;
    }

    /**
     * Runs the MSCONS export of the device's energy counter from T0 over the given slots, as the host
     * does, and returns the segments written; settings lines given after the device replace those here.
     */
    public static List<String> export(Path dir, String transferType, int slots, DeviceInformation device,
            String... settingsLines) throws Exception {
        String settings = """
                TimePeriod.RANGE=CUSTOM
                TimePeriod.START=2026-12-15T00:00:00Z
                TimePeriod.END=%s
                DeviceList.DEVICES=%d
                MSCONSConfigItemValueListConsumption.VALUES=Active energy consumed
                ConfigurationItemOutputDirectory.SINGLE=%s
                ConfigurationItemOutputDirectory.MPS=9900000000003
                ConfigurationItemOutputDirectory.SQ=BDEW
                ConfigurationItemOutputDirectory.MPR=9907250000007
                ConfigurationItemOutputDirectory.RQ=GS1
                ConfigurationItemOutputDirectory.MTYPE=Original
                ConfigurationItemOutputDirectory.REASON=PMR
                ConfigurationItemOutputDirectory.PREDICATE=MRV
                ConfigurationItemOutputDirectory.NUMBERSOURCE=DEVICEDESCRIPTION
                OutputFile.PATH=%s
                """.formatted(Instant.ofEpochSecond((T0 + slots * SLOT) / 1_000_000_000L), device.getDeviceId(),
                transferType, dir.toString().replace('\\', '/')) + String.join("\n", settingsLines);
        Properties properties = new Properties();
        properties.load(new StringReader(settings));
        MSCONS script = new MSCONS();
        List<IConfigurationItem> items = script.createConfigurationItems(new DataProvider(List.of(device), null, "Test", "1"));
        for (IConfigurationItem item : items) {
            MemoryConfigIO loader = new MemoryConfigIO();
            properties.stringPropertyNames().stream().filter(k -> k.startsWith(item.getName() + "."))
                    .forEach(k -> loader.putValue(k.substring(item.getName().length() + 1), properties.getProperty(k)));
            item.load(loader);
        }
        for (IConfigurationItem item : items) {
            assertEquals(true, item.validate(), item.getName());
        }
        script.execute(new ScriptConfiguration(items));
        try (var files = Files.list(dir)) {
            Path file = files.filter(f -> f.getFileName().toString().startsWith("MSCONS_")).findFirst().orElseThrow();
            return List.of(Files.readString(file, StandardCharsets.ISO_8859_1).split("'"));
        }
    }

    /**
     * Asserts that every UNT counts the segments of its message, from UNH to UNT, and that UNZ counts
     * the messages and repeats the reference of UNB; returns the number of messages.
     */
    public static int assertCounts(List<String> segments) throws IOException {
        int unh = 0;
        int messages = 0;
        for (int i = 0; i < segments.size(); i++) {
            if (segments.get(i).startsWith("UNH+")) {
                unh = i;
                messages++;
            } else if (segments.get(i).startsWith("UNT+")) {
                assertEquals("UNT+" + (i - unh + 1) + "+" + messages, segments.get(i));
            }
        }
        String reference = segments.get(1).split("\\+")[5];
        assertEquals("UNZ+" + messages + "+" + reference, segments.get(segments.size() - 1));
        return messages;
    }
}
