/*
 * Describes one installed NBM plugin file for the shared-plugin mechanism; subclasses supply only
 * a provider name. getPlugin resolves the file locator and the owning module once, then captures
 * both in an anonymous description whose methods derive the name, version and file stream from
 * them on each call.
 */
package de.telranix.plugins.mscons.provider;

import de.telranix.pasw.sharedplugins.api.exceptions.PluginException;
import de.telranix.pasw.sharedplugins.api.nbm.INbmFileDescription;
import de.telranix.pasw.sharedplugins.api.provider.ISharedPluginSourceProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.openide.modules.InstalledFileLocator;
import org.openide.modules.ModuleInfo;
import org.openide.modules.Modules;

public abstract class AbstractPluginProvider implements ISharedPluginSourceProvider {

    /**
     * Serves both as the suffix of the unique name and as the base name of the installed .nbm
     * file.
     */
    protected abstract String getUniqueProviderName();
    
    @Override
    public INbmFileDescription getPlugin() {
        final InstalledFileLocator ifl = InstalledFileLocator.getDefault();
        // Resolves the module holding this abstract class, not the subclass, so every provider
        // reports that module's code name and versions.
        final ModuleInfo ownerOf = Modules.getDefault().ownerOf(AbstractPluginProvider.class);
        
        return new INbmFileDescription() {
            
            @Override
            public String getUniqueName() {
                // Code name a.b with provider mscons-core gives a.b-mscons-core.
                return ownerOf.getCodeName() + "-" + getUniqueProviderName();
            }
            
            @Override
            public String getVersion() {
                final String specVer = ownerOf.getSpecificationVersion().toString();
                // Spec 1.2 with implementation 1.2 gives 1.2; with implementation 7 and build 20
                // it gives 1.2-20.
                if (ownerOf.getImplementationVersion().equals(specVer)) {
                    return specVer;
                }
                else {
                    return String.format("%s-%s", specVer, ownerOf.getBuildVersion());
                }
            }
            
            @Override
            public InputStream getPlugin() throws PluginException{
                try {
                    // Reads installed de.telranix/<provider name>.nbm; a missing file surfaces as
                    // PluginException.
                    final File nbm = ifl.locate("de.telranix/" + getUniqueProviderName() + ".nbm", "", false);
                    if (nbm == null) {
                        throw new FileNotFoundException("de.telranix/" + getUniqueProviderName() + ".nbm");
                    }
                    // The caller owns this stream and must close it.
                    return new FileInputStream(nbm);
                }
                catch (FileNotFoundException ex) {
                    throw new PluginException("Load of nbm", ex);
                }
            }

            @Override
            public byte[] getMd5() throws PluginException {
                // no checksum is supplied
                return null;
            }
        };
    }

}
