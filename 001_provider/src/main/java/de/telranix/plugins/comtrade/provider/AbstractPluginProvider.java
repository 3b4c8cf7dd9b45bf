/*
 * Supplies a shared-plugin source whose NBM file is found through the NetBeans installed-file
 * locator under a de.com/ path built from the subclass's provider name. getPlugin returns an
 * anonymous description that takes its name and version from the module owning this class, and
 * opens the file only when its stream is requested.
 */
package de.telranix.plugins.comtrade.provider;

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

/**
 *
 * A plugin Provider which loads an external NBM via an locator.
 */
public abstract class AbstractPluginProvider implements ISharedPluginSourceProvider {

    /**
     * Feeds both the unique-name suffix and the NBM file name under de.com/.
     */
    protected abstract String getUniqueProviderName();

    @Override
    public INbmFileDescription getPlugin() {
        final InstalledFileLocator locator = InstalledFileLocator.getDefault();
        ModuleInfo ownerOf = Modules.getDefault().ownerOf(AbstractPluginProvider.class);
        return new INbmFileDescription() {
            @Override
            public String getUniqueName() {
                return ownerOf.getCodeName() + "-" + getUniqueProviderName();
            }

            @Override
            public String getVersion() {
                final String specVer = ownerOf.getSpecificationVersion().toString();
                // Example: specification 1.2 with implementation version 1.2 gives 1.2; if the
                // implementation version differs, the build version is appended, so build 42 gives
                // 1.2-42.
                if(ownerOf.getImplementationVersion().equals(specVer)) {
                    return specVer;
                }
                return String.format("%s-%s", specVer, ownerOf.getBuildVersion());
            }

            @Override
            public InputStream getPlugin() throws PluginException {
                try {
                    final File nbm = locator.locate("de.com/" + getUniqueProviderName() + ".nbm", "", false);
                    // A file the locator cannot find is turned into FileNotFoundException, so both
                    // a missing file and one that cannot be opened end as PluginException.
                    if (nbm == null) {
                        throw new FileNotFoundException("de.com/" + getUniqueProviderName() + ".nbm");
                    }
                    return new FileInputStream(nbm);
                } catch (FileNotFoundException ex) {
                    throw new PluginException("Load of nbm", ex);
                }
            }

            @Override
            public byte[] getMd5() throws PluginException {
                // no md5
                return null;
            }
        };
    }

}
