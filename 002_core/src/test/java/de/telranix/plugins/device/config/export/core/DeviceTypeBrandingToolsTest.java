/*
 * Tests DeviceTypeBrandingTools under the NbBundle branding "test", which is set before and
 * cleared after each test. replaceDeviceTypeIfBranded writes the branded name of a type into a
 * copy of the configuration, and restoreDeviceTypeFromBranded maps a branded name back to the
 * internal type.
 */
package de.telranix.plugins.device.config.export.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.openide.util.NbBundle;

class DeviceTypeBrandingToolsTest {

    @BeforeEach
    void brand() {
        NbBundle.setBranding("test");
    }

    @AfterEach
    void unbrand() {
        NbBundle.setBranding(null);
    }

    private static PropertiesConfiguration config(String deviceType) {
        PropertiesConfiguration config = new PropertiesConfiguration();
        config.addProperty("Type", deviceType);
        return config;
    }

    @Test
    void replacesTheTypeOnACopyWhereABrandingIsNamed() {
        PropertiesConfiguration intern = config("UMG604");
        assertEquals("Brand 604", DeviceTypeBrandingTools.replaceDeviceTypeIfBranded(intern, "Type", "UMG604").getString("Type"));
        // The passed configuration still holds UMG604, so the replacement works on a copy and
        // leaves its argument unchanged.
        assertEquals("UMG604", intern.getString("Type"));
        // a blank branding and a missing one leave the type as it is
        assertEquals("UMG96", DeviceTypeBrandingTools.replaceDeviceTypeIfBranded(config("UMG96"), "Type", "UMG96").getString("Type"));
        assertEquals("X", DeviceTypeBrandingTools.replaceDeviceTypeIfBranded(config("X"), "Type", "X").getString("Type"));
    }

    @Test
    void restoresTheInternalTypeOnlyFromItsBrandedName() {
        // " Brand 604 " with surrounding spaces still matches the branding of UMG604, so Type
        // becomes the internal name given as last argument.
        PropertiesConfiguration restored = DeviceTypeBrandingTools.restoreDeviceTypeFromBranded(config(" Brand 604 "), "Type",
                "UMG604", "UMG604-intern");
        assertEquals("UMG604-intern", restored.getString("Type"));
        assertEquals("Brand 604", restored.getString("BrandedDeviceType"));

        // A type that is not the branded name stays as it is, yet BrandedDeviceType is still set
        // to the branding of UMG604.
        PropertiesConfiguration other = DeviceTypeBrandingTools.restoreDeviceTypeFromBranded(config("Other"), "Type", "UMG604",
                "UMG604-intern");
        assertEquals("Other", other.getString("Type"));
        assertEquals("Brand 604", other.getString("BrandedDeviceType"));
        // For a type without a branding, no BrandedDeviceType key is written at all.
        assertNull(DeviceTypeBrandingTools.restoreDeviceTypeFromBranded(config("X"), "Type", "X", "Y").getString("BrandedDeviceType"));
    }
}
