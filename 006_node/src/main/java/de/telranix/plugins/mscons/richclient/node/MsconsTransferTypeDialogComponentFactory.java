/*
 * Builds the Swing configuration panel for MSCONS transfer-type items: getTargetClass names the
 * item type this factory serves, and createNew builds a MsconsTransferTypeDialog and hands it the
 * item.
 */
package de.telranix.plugins.mscons.richclient.node;

import de.telranix.pasw.configuration.spi.IConfigSubComponentFactory;
import de.telranix.pasw.configuration.spi.IConfigurationItem;
import de.telranix.plugins.mscons.core.api.IMsconsTransferTypeConfigurationItem;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Definiert die Factory zur Erzeugung des MSCONS Übertragungstyp Konfigurationsdialogs.
 *
 */
public class MsconsTransferTypeDialogComponentFactory implements IConfigSubComponentFactory {

    /**
     * {@inheritDoc}
     */
    @Override
    public JComponent createNew(IConfigurationItem configItem) {
        // Swing components must be built on the event dispatch thread, but this check runs only
        // when assertions are enabled.
        assert SwingUtilities.isEventDispatchThread() : "must be run in EDT";
        MsconsTransferTypeDialog panel = new MsconsTransferTypeDialog();
        // The cast throws ClassCastException for any item that is not the type returned by
        // getTargetClass.
        panel.setConfiguration((IMsconsTransferTypeConfigurationItem) configItem);
        return panel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<? extends IConfigurationItem> getTargetClass() {
        return IMsconsTransferTypeConfigurationItem.class;
    }

}
