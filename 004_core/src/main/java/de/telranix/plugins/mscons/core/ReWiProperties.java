/*
 * Describes the MSCONS data export to the host's export framework. The display name and
 * description come from the wrapped script, while the category, the TXT-only format list,
 * multi-device selection and the rating are fixed. The preview image is read from a classpath
 * resource once and kept in a static field shared by every instance.
 */
package de.telranix.plugins.mscons.core;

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
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

public class ReWiProperties implements IDataExportProperties {


    private static final String PREVIEW_PATH = "/de/telranix/plugins/mscons/MSCONSEx.png";

    /**
     * Shared by all instances and filled by the first constructor call that loads it. It stays
     * null if reading failed, and getPreview then returns null.
     */
    private static Image IMAGE = null;

    private final IGridVisScript m_GvScript;

    /**
     * <code>ReWiProperties</code> constructor.
     *
     * @param script the script providing display name and description.
     */
    public ReWiProperties(final IGridVisScript script) {
        m_GvScript = script;
        loadPreview(script);
    }

    // Load the preview image for this script.
    private void loadPreview(final IGridVisScript script) {
        try {
            // Once the image is loaded, later instances skip the read. The try-with-resources
            // closes the stream even when ImageIO.read fails.
            if (IMAGE == null) {
                // Load preview image from defined path.
                try (final InputStream resource = getClass().getResourceAsStream(PREVIEW_PATH)) {
                    IMAGE = ImageIO.read(resource);
                }
            }
        } catch (final IOException ex) {
            // The message names the script whose construction triggered the failed load, though
            // the image is shared by all instances.
            final String errMsg = String.format("Could not load preview image for data export %s", script.getDisplayName());
            Logger.getLogger(ReWiProperties.class.getName()).log(Level.SEVERE, errMsg, ex);
        }
    }

    @Override
    public String getDisplayName() {
        return  m_GvScript.getDisplayName();
    }

    @Override
    public String getDescription() {
        return  m_GvScript.getDescription();
    }

    @Override
    public DataExportCategory getGroup() {
        return DataExportCategory.EnergyManagement;
    }

    @Override
    public Image getPreview() {
        // Returns the shared static image rather than a copy, or null when the image could not be
        // read.
        return IMAGE;
    }



    @Override
    public List<FileExtensionDescription> getSupportedFormats() {
        // TXT is the only format offered for this export.
        return Arrays.asList(
                FileExtensionDescriptionExt.createTXT()
               );
    }

    @Override
    public DeviceSelectMode getDeviceSelectMode() {
        return DeviceSelectMode.Multi;
    }

    @Override
    public DataExportRating getRating() {
       return DataExportRating.Recommended;
    }

    @Override
    public boolean isNew() {
        return false;
    }

}
