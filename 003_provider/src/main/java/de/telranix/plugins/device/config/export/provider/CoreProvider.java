package de.telranix.plugins.device.config.export.provider;

/**
 * {@link de.telranix.pasw.sharedplugins.api.provider.ISharedPluginSourceProvider}
 * for the package device-config-export-core.
 */
public class CoreProvider extends AbstractPluginProvider {
  /**
   * Must match the installed de.telranix/device-config-export-core.nbm and becomes the unique
   * name's suffix.
   */
  private static final String UNIQUE_NAME = "device-config-export-core";

  @Override
  protected String getUniqueProviderName() {
    return UNIQUE_NAME;
  }

}
