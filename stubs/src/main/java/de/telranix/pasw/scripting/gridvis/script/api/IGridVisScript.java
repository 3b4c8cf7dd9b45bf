// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.scripting.gridvis.script.api;

import de.telranix.pasw.configuration.spi.IConfigurationItem;
import de.telranix.pasw.scripting.gridvis.script.api.rewi.IDataExportProperties;

import java.util.List;

public interface IGridVisScript {

    String getDisplayName();

    String getDescription();

    String getUniqueName();

    List<IConfigurationItem> createConfigurationItems(IDataProvider provider);

    void execute(IGridVisScriptConfiguration configuration) throws Exception;

    IDataExportProperties getReWiProperties();
}
