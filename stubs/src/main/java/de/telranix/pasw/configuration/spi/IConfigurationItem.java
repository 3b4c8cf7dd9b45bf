// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.configuration.spi;

public interface IConfigurationItem {

    String getName();

    String getDisplayName();

    boolean validate();

    void load(IConfigLoader loader);

    void save(IConfigSaver saver);

    boolean hasSummary();
}
