// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.configuration.spi;

import org.openide.util.Lookup;

public interface IProvidesComponentFactory {

    Lookup getComponentFactoryLookup();
}
