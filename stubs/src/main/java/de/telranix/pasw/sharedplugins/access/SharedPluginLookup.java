// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.sharedplugins.access;

import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;

/**
 * The services (META-INF/services) that the plug-in modules register, as seen from a class's loader.
 */
public final class SharedPluginLookup {

    private SharedPluginLookup() {
    }

    public static Lookup getContext(Class<?> clazz) {
        return Lookups.metaInfServices(clazz.getClassLoader());
    }
}
