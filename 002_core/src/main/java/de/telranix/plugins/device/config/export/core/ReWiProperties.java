/*
 * Describes the export script for the export catalogue. The name and description are taken from
 * the script, and the category, rating, selection mode, format and hint are fixed. The preview
 * image is loaded from the classpath once and shared by all instances.
 */
package de.telranix.plugins.device.config.export.core;

import de.telranix.pasw.configurationitems.spi.FileExtensionDescription;
import de.telranix.pasw.configurationitems.spi.rewi.FileExtensionDescriptionExt;
import de.telranix.pasw.scripting.gridvis.script.api.IGridVisScript;
import de.telranix.pasw.scripting.gridvis.script.api.rewi.DataExportCategory;
import de.telranix.pasw.scripting.gridvis.script.api.rewi.DataExportRating;
import de.telranix.pasw.scripting.gridvis.script.api.rewi.DeviceSelectMode;
import de.telranix.pasw.scripting.gridvis.script.api.rewi.IDataExportProperties;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

/**
 * Provide additional meta info about our script.
 */
public class ReWiProperties implements IDataExportProperties {

    private static final String PREVIEW_PATH = "/de/telranix/plugins/device/config/export/decoex.png";
    /**
     * Static, so every instance shares one image. It stays null while loading has not succeeded,
     * and then getPreview returns null.
     */
    private static Image IMAGE = null;
    private final IGridVisScript m_GvScript;

    public ReWiProperties(IGridVisScript script) {
        m_GvScript = script;
        loadPreview(script);
    }

    private void loadPreview(IGridVisScript script) {
        try {
            // After the first successful read, later instances skip loading. If ImageIO.read
            // returns null because no reader fits, a later instance tries again.
            if (IMAGE == null) {
                try (InputStream resource = getClass().getResourceAsStream(PREVIEW_PATH)) {
                    IMAGE = ImageIO.read(resource);
                }
            }
        } catch (IOException ex) {
            // The script's display name is included so the log shows which export lacks its
            // preview.
            String errMsg = String.format("Could not load preview image for data export %s", script.getDisplayName());
            Logger.getLogger(ReWiProperties.class.getName()).log(Level.SEVERE, errMsg, ex);
        }
    }

    public String getDisplayName() {
        return m_GvScript.getDisplayName();
    }

    public String getDescription() {
        return m_GvScript.getDescription();
    }

    public DataExportCategory getGroup() {
        return DataExportCategory.Others;
    }

    public Image getPreview() {
        return IMAGE;
    }

    public List<FileExtensionDescription> getSupportedFormats() {
        // This matches the only format offered by the script's output file item.
        return Collections.singletonList(FileExtensionDescriptionExt.createTXT());
    }

    public DeviceSelectMode getDeviceSelectMode() {
        // Multi fits the device list item, which lets several devices be selected.
        return DeviceSelectMode.Multi;
    }

    public DataExportRating getRating() {
        return DataExportRating.Recommended;
    }

    public boolean isNew() {
        return true;
    }

    public Optional<String> getHintText() {
        // The hint always exists; its text comes from the bundle key for the catalogue hint.
        return Optional.of(Bundle.ReWi_DeviceConfigExport_Hint_text());
    }
}
