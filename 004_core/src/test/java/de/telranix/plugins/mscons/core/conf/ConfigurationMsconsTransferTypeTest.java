/*
 * Tests ConfigurationMsconsTransferType, which holds sender and receiver ids and qualifiers,
 * message type and transfer type for an MSCONS export and names a linked output file when
 * validated. Each test loads a fresh item from a MemoryConfigIO filled from SETTINGS. The tests
 * check the derived file name, that save writes back exactly the loaded keys, that an element edit
 * fires one property change under its key, and that validate fails when any required element is
 * cleared or empty.
 */
package de.telranix.plugins.mscons.core.conf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telranix.pasw.configuration.Element;
import de.telranix.pasw.configuration.impl.TimePeriodConfigItem;
import de.telranix.pasw.configuration.io.MemoryConfigIO;
import de.telranix.pasw.configurationitems.ConfigurationItemOutputFile;
import de.telranix.pasw.configurationitems.spi.rewi.FileExtensionDescriptionExt;
import de.telranix.pasw.time.configuration.api.TimeRange;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

class ConfigurationMsconsTransferTypeTest {

    /**
     * Map.ofEntries is needed because Map.of takes at most ten pairs. The map holds every key the
     * item saves, since the round trip compares the whole map.
     */
    private static final Map<String, String> SETTINGS = Map.ofEntries(Map.entry("SINGLE", "COUNTER_VALUE"),
            Map.entry("MPS", "9900000000003"), Map.entry("SQ", "BDEW"), Map.entry("MPR", "9907250000007"),
            Map.entry("RQ", "GS1"), Map.entry("TEST", "true"), Map.entry("DOCNAME", "doc"), Map.entry("MTYPE", "Copy"),
            Map.entry("REASON", "COM"), Map.entry("PREDICATE", "EMV"), Map.entry("LOCATION", "here"),
            Map.entry("REFERENCE", "ref"), Map.entry("NUMBERSOURCE", "DEVICENAME"), Map.entry("AGI", "42"),
            Map.entry("CONTACT", "Ann"));

    /**
     * All items loaded in one test share this output file item, and each validate writes its name
     * into it; JUnit creates a new test instance, and so a new m_Output, per test.
     */
    private final ConfigurationItemOutputFile m_Output = new ConfigurationItemOutputFile(
            List.of(FileExtensionDescriptionExt.createTXT()), true, false);

    private ConfigurationMsconsTransferType loaded(Map<String, String> settings) {
        // The time period item allows every TimeRange value, so only the item's own settings
        // decide validity.
        ConfigurationMsconsTransferType item = new ConfigurationMsconsTransferType(m_Output,
                new TimePeriodConfigItem(EnumSet.allOf(TimeRange.class)));
        MemoryConfigIO io = new MemoryConfigIO();
        settings.forEach(io::putValue);
        item.load(io);
        return item;
    }

    @Test
    void validNamesTheOutputFileAndSaveAndLoadRoundTrip() {
        ConfigurationMsconsTransferType item = loaded(SETTINGS);
        assertTrue(item.validate());
        // The name starts with the separator and holds VL for COUNTER_VALUE plus sender and
        // receiver ids; {EXPORTDATE} and {DAR} stay unresolved placeholders.
        assertEquals(File.separator + "MSCONS_VL_9900000000003_9907250000007_{EXPORTDATE}_{DAR}.txt",
                m_Output.getFileName().getValue());

        // Changing the transfer type and validating again renames the same output file item, here
        // with TL for LOAD_13025.
        item.checkTransferTypeSingle().setValue(de.telranix.plugins.mscons.core.MSCONS.MsconsType.LOAD_13025);
        assertTrue(item.validate());
        assertEquals(File.separator + "MSCONS_TL_9900000000003_9907250000007_{EXPORTDATE}_{DAR}.txt",
                m_Output.getFileName().getValue());

        MemoryConfigIO saved = new MemoryConfigIO();
        loaded(SETTINGS).save(saved);
        // Saving a freshly loaded item writes back exactly the loaded keys and values.
        assertEquals(SETTINGS, saved.getValues());
    }

    @Test
    void aContactEditReachesTheItemsListeners() {
        ConfigurationMsconsTransferType item = loaded(SETTINGS);
        List<String> changed = new ArrayList<>();
        // The listener records property names; editing the contact element must reach the item's
        // listeners as exactly one CONTACT event.
        item.addPropertyChangeListener(e -> changed.add(e.getPropertyName()));
        item.getElementContact().setValue("Bob");
        assertEquals(List.of("CONTACT"), changed);
    }

    @Test
    void refusesEachMissingSetting() {
        // Each of the six required elements is cleared on its own fresh item, and every such item
        // must fail validation.
        List<Function<ConfigurationMsconsTransferType, Element<?>>> required = List.of(
                ConfigurationMsconsTransferType::getElementSenderMPID, ConfigurationMsconsTransferType::getElementReceiverMPID,
                ConfigurationMsconsTransferType::getElementSenderQualifier,
                ConfigurationMsconsTransferType::getElementReceiverQualifier,
                ConfigurationMsconsTransferType::getElementMessageType, ConfigurationMsconsTransferType::checkTransferTypeSingle);
        for (Function<ConfigurationMsconsTransferType, Element<?>> element : required) {
            ConfigurationMsconsTransferType item = loaded(SETTINGS);
            element.apply(item).setValue(null);
            assertFalse(item.validate());
        }
        ConfigurationMsconsTransferType item = loaded(SETTINGS);
        // An empty sender id is refused just as a null one is.
        item.getElementSenderMPID().setValue("");
        assertFalse(item.validate());
        // After only failing validations, the output file item has no name.
        assertEquals(null, m_Output.getFileName().getValue());
    }
}
