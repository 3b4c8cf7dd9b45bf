// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.sharedplugins.api.provider;

import de.telranix.pasw.sharedplugins.api.nbm.INbmFileDescription;

public interface ISharedPluginSourceProvider {

    INbmFileDescription getPlugin();
}
