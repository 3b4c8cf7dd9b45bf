// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.scripting.gridvis.script.api.rewi;

import de.telranix.pasw.configurationitems.spi.FileExtensionDescription;

import java.awt.Image;
import java.util.List;
import java.util.Optional;

public interface IDataExportProperties {

    String getDisplayName();

    String getDescription();

    DataExportCategory getGroup();

    Image getPreview();

    List<FileExtensionDescription> getSupportedFormats();

    DeviceSelectMode getDeviceSelectMode();

    DataExportRating getRating();

    boolean isNew();

    default Optional<String> getHintText() {
        return Optional.empty();
    }
}
