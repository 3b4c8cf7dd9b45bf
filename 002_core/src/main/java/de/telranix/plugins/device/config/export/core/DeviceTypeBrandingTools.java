package de.telranix.plugins.device.config.export.core;

import com.google.common.base.Strings;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.openide.util.NbBundle;

public final class DeviceTypeBrandingTools {

    /**
     * Rejects null, empty and whitespace-only strings. The null check has to run before trim.
     */
    private static final Predicate<String> PREDICATE_STRING_NOTEMPTY = (t) -> {
        return !Strings.isNullOrEmpty(t) && !t.trim().isEmpty();
    };

    private DeviceTypeBrandingTools() {
    }

    /**
     * replaces deviceType in specified configuration and returns it as a new
     * Configuration object if branding for specified deviceType exists.
     *
     * @param propConfigIntern internal device configuration
     * @param keyStringDeviceType key to the devicetype element in specified
     * configuration
     * @param brandableDeviceType devicetype to test branding for
     *
     * @return copy of internal Configuration if no branding for
     * <b>brandableDeviceType</b> exists, or a new configuration with branded
     * devicetype.
     */
    public static PropertiesConfiguration replaceDeviceTypeIfBranded(Configuration propConfigIntern,
            String keyStringDeviceType, String brandableDeviceType) {

        // Works on a copy, so the passed configuration is never modified.
        final PropertiesConfiguration propConfigResult = new PropertiesConfiguration();
        propConfigResult.copy(propConfigIntern);

        // The device type key is overwritten only when a non-blank branding exists. Otherwise the
        // copy is returned unchanged.
        getBrandedDeviceType(brandableDeviceType)
                .ifPresent(brandedDeviceType -> propConfigResult.setProperty(keyStringDeviceType, brandedDeviceType));

        return propConfigResult;
    }

    /**
     * returns branded version for specified device type if branding exists
     *
     * Brandings are looked up in the resource bundle of this class and have
     * to follow this pattern
     * <code>DeviceConfig.FileDeviceType.&lt;deviceType&gt;</code>
     *
     * @param deviceType devicetype to branded
     *
     * @return Optional<String> containing branded devicetype or an emptyOptional
     *         if no branded devicetype was found
     */
    public static Optional<String> getBrandedDeviceType(String deviceType) {
        // deviceType "X" gives the key "DeviceConfig.FileDeviceType.X". A null deviceType gives
        // the key "DeviceConfig.FileDeviceType.null".
        return findBranding(String.format("DeviceConfig.FileDeviceType.%s", deviceType));
    }

    private static Optional<String> findBranding(String resource) {
        // containsKey is checked first because NbBundle.getMessage throws for missing keys. The
        // value is trimmed, and a blank value counts as no branding.
        return Optional.ofNullable(resource)
                .filter(res -> NbBundle.getBundle(DeviceTypeBrandingTools.class).containsKey(res))
                .map(res -> NbBundle.getMessage(DeviceTypeBrandingTools.class, res))
                .map(String::trim)
                .filter(PREDICATE_STRING_NOTEMPTY);
    }

    /**
     * restores internal device type from branded one in <b>specified</b>
     * PropertiesConfiguration, if it exists.
     *
     * If a branding exists, a key/value pair with
     * "BrandedDeviceType"/"&lt;brandedDeviceType&gt;" will be added
     *
     * @param propConfigFromFile device configuration to restore internal device
     * type in
     * @param keyStringDeviceType key to the devicetype element inside of
     * specified configuration
     * @param brandableDeviceType devicetype to test branding for
     * @param originalDeviceType devicetype to restore in specified configuration
     *
     * @return copy of <b>specified</b> PropertiesConfiguration with restored
     * device type if branding for <b>brandableDeviceType</b> exists and matches
     * the device type in the configuration. Otherwise a copy of
     * propConfigFromFile
     */
    public static PropertiesConfiguration restoreDeviceTypeFromBranded(PropertiesConfiguration propConfigFromFile,
            String keyStringDeviceType, String brandableDeviceType, String originalDeviceType) {

        final PropertiesConfiguration propConfigResult = new PropertiesConfiguration();
        propConfigResult.copy(propConfigFromFile);

        getBrandedDeviceType(brandableDeviceType)
                .ifPresent(brandedDeviceType -> {
                    String deviceTypeFromFile = propConfigResult.getString(keyStringDeviceType);
                    // Both sides are trimmed before comparing. The original type is restored only
                    // when the file holds exactly the branded name.
                    if (deviceTypeFromFile != null && Objects.equals(brandedDeviceType.trim(), deviceTypeFromFile.trim())) {
                        propConfigResult.setProperty(keyStringDeviceType, originalDeviceType);
                    }
                    // Added whenever a branding exists, even if the type in the file did not match
                    // it.
                    propConfigResult.setProperty("BrandedDeviceType", brandedDeviceType);
                });

        return propConfigResult;
    }

}
