/*
 * Checks what the default Lookup finds on the example's class path: the two scripts with their
 * export properties, the five plug-in providers and the factory for the MSCONS transfer type
 * panel. Each list is sorted before comparing, so the order in which the Lookup returns services
 * does not matter.
 */
package de.telranix.plugins.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.telranix.pasw.configuration.spi.IConfigSubComponentFactory;
import de.telranix.pasw.scripting.gridvis.script.api.IGridVisScript;
import de.telranix.pasw.scripting.gridvis.script.api.rewi.IDataExportProperties;
import de.telranix.pasw.sharedplugins.api.provider.ISharedPluginSourceProvider;

import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.openide.util.Lookup;

/**
 * What the host finds in the Lookup of the plug-ins' class path.
 */
class LookupTest {

    private static String describe(IGridVisScript script) {
        IDataExportProperties p = script.getReWiProperties();
        // Joins the properties with " | ". For formats only the first extension of the first
        // format counts, and the preview and hint are reduced to whether a width and a hint exist.
        return String.join(" | ", script.getUniqueName(), p.getDisplayName(), p.getGroup().name(), p.getRating().name(),
                String.valueOf(p.isNew()), p.getDeviceSelectMode().name(), p.getSupportedFormats().get(0).getExtensions()[0],
                String.valueOf(p.getPreview().getWidth(null) > 0), String.valueOf(p.getHintText().isPresent()));
    }

    @Test
    void findsBothScriptsWithTheirPropertiesTheProvidersAndThePanelFactory() {
        assertEquals(List.of("decoex-DeviceConfigExport | Device configuration export | Others | Recommended | true | Multi | txt | true | true",
                "mscons-mscons | MSCONS export | EnergyManagement | Recommended | false | Multi | txt | true | false"),
                Lookup.getDefault().lookupAll(IGridVisScript.class).stream().map(LookupTest::describe).sorted().toList());
        assertEquals(List.of("comtrade.provider-comtrade-core", "comtrade.provider-comtrade-richclient",
                "device.config.export.provider-device-config-export-core", "mscons.provider-mscons-core",
                "mscons.provider-mscons-richclient"),
                Lookup.getDefault().lookupAll(ISharedPluginSourceProvider.class).stream()
                        .map(p -> p.getPlugin().getUniqueName().substring("de.telranix.plugins.".length())).sorted().toList());
        // Only the first factory found is checked, by the simple name of its target class.
        assertEquals(Optional.of("IMsconsTransferTypeConfigurationItem"),
                Lookup.getDefault().lookupAll(IConfigSubComponentFactory.class).stream()
                        .map(f -> f.getTargetClass().getSimpleName()).findFirst());
    }
}
