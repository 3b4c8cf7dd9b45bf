// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.modules;

import java.io.File;

import org.openide.modules.InstalledFileLocator;

/**
 * Stands in for the NetBeans installation: finds a relative path under the install folders named in
 * the system property netbeans.dirs. Registered in the default Lookup (META-INF/services).
 */
public class InstallFolderLocator extends InstalledFileLocator {

    @Override
    public File locate(String relativePath, String codeNameBase, boolean localized) {
        for (String dir : System.getProperty("netbeans.dirs", "").split(File.pathSeparator)) {
            File file = new File(dir, relativePath);
            if (!dir.isEmpty() && file.exists()) {
                return file;
            }
        }
        return null;
    }
}
