/*
 * Locates an installed nbm file named after the subclass's provider name and describes it as a
 * shared plugin. getPlugin looks up the file and the module that contains this base class once,
 * and the returned description reads both captured values on each call. The name and version come
 * from that module's metadata, and the file is opened only when its stream is requested.
 */
package de.telranix.plugins.device.config.export.provider;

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
 * Abstract base class for {@link ISharedPluginSourceProvider}s that locate an
 * installed nbm file by the provider's unique name.
 */
public abstract class AbstractPluginProvider implements ISharedPluginSourceProvider {
  /**
   * Returns the unique name of the provider, used as the nbm file name.
   */
  protected abstract String getUniqueProviderName();

  @Override
  public INbmFileDescription getPlugin() {
    InstalledFileLocator inst = InstalledFileLocator.getDefault();
    // The locator returns null when no such file is installed, and the null is only acted on when
    // the stream is requested.
    final File nbmFile = inst.locate("de.telranix/" + this.getUniqueProviderName() + ".nbm", "", false);
    final ModuleInfo ownerOf = Modules.getDefault().ownerOf(AbstractPluginProvider.class);

    return new INbmFileDescription() {
      @Override
      public String getUniqueName() {
        String codeName = ownerOf.getCodeName();
        return codeName + "-" + getUniqueProviderName();
      }

      @Override
      public String getVersion() {
        String specVersion = ownerOf.getSpecificationVersion().toString();
        // With implementation version "1.2" and specification version "1.2", the result is "1.2";
        // otherwise the build version is appended as "1.2-" plus the build.
        if (ownerOf.getImplementationVersion().equals(specVersion)) {
          return specVersion;
        }
        return String.format("%s-%s", specVersion, ownerOf.getBuildVersion());
      }

      @Override
      public InputStream getPlugin() throws PluginException {
        try {
          // A missing file and an unopenable file both end up as the same PluginException.
          if (nbmFile == null) {
            throw new FileNotFoundException("de.telranix/" + getUniqueProviderName() + ".nbm");
          }
          // The caller owns the new stream and must close it.
          return new FileInputStream(nbmFile);
        } catch (FileNotFoundException ex) {
          throw new PluginException("Load of nbm", ex);
        }
      }

      @Override
      public byte[] getMd5() throws PluginException {
        return null;
      }
    };
  }

}
