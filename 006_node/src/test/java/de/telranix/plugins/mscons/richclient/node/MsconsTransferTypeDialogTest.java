/*
 * Builds the MSCONS transfer type panel through the item's own component factory on the event
 * dispatch thread. The test reads the panel's private Swing fields by reflection and changes them
 * as a user would. It then checks that the edits reach the ConfigurationMsconsTransferType item
 * and the user settings kept by Configuration. Each test calls Configuration.init first, and
 * m_Item is the state the panel reads from and writes into.
 */
package de.telranix.plugins.mscons.richclient.node;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.telranix.pasw.configuration.impl.TimePeriodConfigItem;
import de.telranix.pasw.configuration.spi.IConfigSubComponentFactory;
import de.telranix.pasw.configurationitems.ConfigurationItemOutputFile;
import de.telranix.pasw.configurationitems.spi.rewi.FileExtensionDescriptionExt;
import de.telranix.pasw.time.configuration.api.TimeRange;
import de.telranix.plugins.mscons.core.MSCONS;
import de.telranix.plugins.mscons.core.conf.ConfigurationMsconsTransferType;
import de.telranix.plugins.mscons.core.exports.enums.MessageType;
import de.telranix.plugins.mscons.core.exports.enums.MeterNumberSource;
import de.telranix.plugins.mscons.core.exports.enums.Predicate;
import de.telranix.plugins.mscons.core.exports.enums.Reason;

import java.lang.reflect.Field;
import java.util.EnumSet;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class MsconsTransferTypeDialogTest {

    /**
     * JUnit creates a new test instance for each test method, so every test starts with an item
     * that has no values set. The item wraps a TXT output file item and a time period that allows
     * every TimeRange.
     */
    private final ConfigurationMsconsTransferType m_Item = new ConfigurationMsconsTransferType(
            new ConfigurationItemOutputFile(List.of(FileExtensionDescriptionExt.createTXT()), true, false),
            new TimePeriodConfigItem(EnumSet.allOf(TimeRange.class)));

    @SuppressWarnings("unchecked")
    private static <T> T field(JComponent panel, String name) throws ReflectiveOperationException {
        Field field = MsconsTransferTypeDialog.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(panel);
    }

    /** The panel as the host gets it: from the item's own component factory. */
    private JComponent createPanel() {
        // Takes the first factory whose target class accepts the item, the same way
        // Example.showPanel picks one.
        return m_Item.getComponentFactoryLookup().lookupAll(IConfigSubComponentFactory.class).stream()
                .filter(f -> f.getTargetClass().isInstance(m_Item)).findFirst().orElseThrow().createNew(m_Item);
    }

    @Test
    void panelFromTheFactoryWritesEditsIntoTheItem() throws Exception {
        // The user's sender id is stored before the panel exists, so that creating the panel can
        // copy it into the item's empty sender field.
        Configuration.init("MSCONS");
        Configuration.writeConfig("user_mscons_mpid", "9900000000003");
        m_Item.getElementReceiverMPID().setValue("9907250000007");
        m_Item.getElementMeterNumberSource().setValue(MeterNumberSource.DEVICENAME);
        m_Item.getElementMessageType().setValue(MessageType.Copy);
        m_Item.getElementReason().setValue(Reason.IOM);
        m_Item.getElementPredicate().setValue(Predicate.EMV);
        // The panel is created and edited on the event dispatch thread. invokeAndWait returns only
        // after the runnable has finished, so the checks after it see every edit, and an
        // AssertionError thrown inside makes the test fail.
        SwingUtilities.invokeAndWait(() -> {
            try {
                JComponent panel = createPanel();
                // the user's own sender id fills the empty one, and a known receiver id is named
                assertEquals("9900000000003", m_Item.getElementSenderMPID().getValue());
                // The receiver id set above is one the panel knows, so the label shows a name
                // instead of staying empty.
                assertEquals("DEO Energie GmbH", this.<JLabel>field(panel, "m_LBNameMPRecipient").getText());
                // the stored message type and predicate are shown, not the first entries
                JComboBox<?> messageTypes = field(panel, "m_CBMessageType");
                JComboBox<?> predicates = field(panel, "m_CBPredicate");
                // Message types are held as plain strings, while predicates are ComboBoxItem
                // entries whose value is the enum constant.
                assertEquals("Copy", messageTypes.getSelectedItem());
                assertEquals(Predicate.EMV, ((ComboBoxItem<?>) predicates.getSelectedItem()).getValue());

                // Index 0 of the reason box is COM (see the check after the block). Choosing it
                // refills the predicate box, which then starts with SMV and EMV as shown by the
                // ComboBoxItem texts.
                this.<JComboBox<?>>field(panel, "m_CBReason").setSelectedIndex(0);
                assertEquals("[SMV, EMV]", List.of(predicates.getItemAt(0), predicates.getItemAt(1)).toString());
                predicates.setSelectedIndex(0);
                messageTypes.setSelectedIndex(0);
                // Each pick here maps to a stored value checked below. Index 1 gives
                // DEVICEDESCRIPTION, and the Z48 button gives the transfer type LOAD_13025.
                this.<JComboBox<?>>field(panel, "m_CBMeterNumber").setSelectedIndex(1);
                this.<JRadioButton>field(panel, "m_TBLoad_Z48").setSelected(true);
                this.<JCheckBox>field(panel, "m_CBTest").setSelected(true);
                // The sender qualifier goes both into the item and into the user setting
                // user_mscons_mpid_qual.
                this.<JComboBox<?>>field(panel, "m_CBSenderQualifier").setSelectedItem("GS1");
            } catch (ReflectiveOperationException ex) {
                // The runnable cannot throw checked exceptions, so a failed reflective access is
                // rethrown as an AssertionError.
                throw new AssertionError(ex);
            }
        });
        // These checks run on the test thread once invokeAndWait has returned, and they read only
        // the item and Configuration.
        assertEquals(Reason.COM, m_Item.getElementReason().getValue());
        assertEquals(Predicate.SMV, m_Item.getElementPredicate().getValue());
        assertEquals(MessageType.Original, m_Item.getElementMessageType().getValue());
        assertEquals(MeterNumberSource.DEVICEDESCRIPTION, m_Item.getElementMeterNumberSource().getValue());
        assertEquals(MSCONS.MsconsType.LOAD_13025, m_Item.checkTransferTypeSingle().getValue());
        assertEquals("true", m_Item.getElementTest().getValue());
        assertEquals("GS1", m_Item.getElementSenderQualifier().getValue());
        assertEquals("GS1", Configuration.readConfig("user_mscons_mpid_qual"));
    }

    @Test
    void firstReasonPickOnANewItemStoresTheShownPredicate() throws Exception {
        Configuration.init("MSCONS");
        SwingUtilities.invokeAndWait(() -> {
            try {
                JComponent panel = createPanel();
                // On a new item without a stored reason, index 1 chooses IOM. The predicate then
                // shown, SMV, must also be written into the item rather than left unset.
                this.<JComboBox<?>>field(panel, "m_CBReason").setSelectedIndex(1);
                JComboBox<?> predicates = field(panel, "m_CBPredicate");
                assertEquals(Predicate.SMV, ((ComboBoxItem<?>) predicates.getSelectedItem()).getValue());
            } catch (ReflectiveOperationException ex) {
                throw new AssertionError(ex);
            }
        });
        assertEquals(Reason.IOM, m_Item.getElementReason().getValue());
        assertEquals(Predicate.SMV, m_Item.getElementPredicate().getValue());
    }

    @Test
    void aSettingsFileReadsBackWithItsLines() {
        // A stored value keeps its CR LF line break when it is read back.
        Configuration.init("MSCONS");
        Configuration.writeConfig("user_mscons_lines", "9900000000003\r\nGS1");
        assertEquals("9900000000003\r\nGS1", Configuration.readConfig("user_mscons_lines"));
    }
}
