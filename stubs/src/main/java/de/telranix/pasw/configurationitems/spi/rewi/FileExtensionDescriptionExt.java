// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.configurationitems.spi.rewi;

import de.telranix.pasw.configurationitems.spi.FileExtensionDescription;

public final class FileExtensionDescriptionExt {

    private FileExtensionDescriptionExt() {
    }

    public static FileExtensionDescription createTXT() {
        return new FileExtensionDescription("Text file", new String[]{"txt"});
    }
}
