// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.modules;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.openide.modules.Dependency;
import org.openide.modules.ModuleInfo;
import org.openide.modules.Modules;
import org.openide.modules.SpecificationVersion;

/**
 * Stands in for the NetBeans module system: the owner of a class is the module described by the
 * OpenIDE-Module headers in the manifest of the jar (or classes folder) that holds it. Registered in
 * the default Lookup (META-INF/services).
 */
public class ManifestModules extends Modules {

    @Override
    public ModuleInfo ownerOf(Class<?> clazz) {
        try {
            File location = location(clazz);
            Attributes attributes = readManifest(location).getMainAttributes();
            return attributes.getValue("OpenIDE-Module") == null ? null : new ManifestModuleInfo(location, attributes);
        } catch (IOException | URISyntaxException ex) {
            return null;
        }
    }

    /**
     * @return the jar or classes folder that holds the class
     */
    private static File location(Class<?> clazz) throws URISyntaxException {
        return new File(clazz.getProtectionDomain().getCodeSource().getLocation().toURI());
    }

    private static Manifest readManifest(File location) throws IOException {
        if (location.isDirectory()) {
            try (InputStream in = new FileInputStream(new File(location, JarFile.MANIFEST_NAME))) {
                return new Manifest(in);
            }
        }
        try (JarFile jar = new JarFile(location)) {
            return jar.getManifest() == null ? new Manifest() : jar.getManifest();
        }
    }

    private static class ManifestModuleInfo extends ModuleInfo {

        private final File m_Location;
        private final Attributes m_Attributes;

        ManifestModuleInfo(File location, Attributes attributes) {
            m_Location = location;
            m_Attributes = attributes;
        }

        @Override
        public String getCodeNameBase() {
            return getCodeName().split("/")[0];
        }

        @Override
        public int getCodeNameRelease() {
            String[] parts = getCodeName().split("/");
            return parts.length > 1 ? Integer.parseInt(parts[1]) : -1;
        }

        @Override
        public String getCodeName() {
            return m_Attributes.getValue("OpenIDE-Module");
        }

        @Override
        public SpecificationVersion getSpecificationVersion() {
            return new SpecificationVersion(m_Attributes.getValue("OpenIDE-Module-Specification-Version"));
        }

        @Override
        public boolean isEnabled() {
            // Reports every module as enabled, unlike NetBeans, where a module that is installed
            // but switched off gives false.
            return true;
        }

        @Override
        public Object getAttribute(String name) {
            return m_Attributes.getValue(name);
        }

        @Override
        public Object getLocalizedAttribute(String name) {
            // Returns the plain manifest attribute, unlike NetBeans, which first looks for a
            // localized variant of it.
            return getAttribute(name);
        }

        @Override
        public Set<Dependency> getDependencies() {
            // Gives no dependencies, unlike NetBeans, which returns the dependencies declared in
            // the module's manifest.
            return Set.of();
        }

        @Override
        public boolean owns(Class<?> clazz) {
            try {
                return m_Location.equals(location(clazz));
            } catch (URISyntaxException ex) {
                return false;
            }
        }
    }
}
