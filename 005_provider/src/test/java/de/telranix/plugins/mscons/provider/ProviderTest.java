/*
 * Checks what the core and rich client providers hand out. The first test puts two NBM files of
 * different sizes under a temporary directory named by the netbeans.dirs property. It expects each
 * provider to stream its own file with version 1.0.0. The second test packs the compiled provider
 * classes into a jar with an OpenIDE module manifest and loads CoreProvider from that jar, so the
 * version comes from the manifest.
 */
package de.telranix.plugins.mscons.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.telranix.pasw.sharedplugins.api.nbm.INbmFileDescription;
import de.telranix.pasw.sharedplugins.api.provider.ISharedPluginSourceProvider;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProviderTest {

    /**
     * JUnit creates a fresh temporary directory for each test method and removes it afterwards.
     */
    @TempDir
    Path m_Dir;

    @Test
    void handsOutBothInstalledNbms() throws Exception {
        Files.createDirectories(m_Dir.resolve("de.telranix"));
        Files.write(m_Dir.resolve("de.telranix/mscons-core.nbm"), new byte[]{1});
        Files.write(m_Dir.resolve("de.telranix/mscons-richclient.nbm"), new byte[]{2, 2});
        // The providers are expected to find their NBMs in the de.telranix subfolder of the
        // directory named by this property.
        System.setProperty("netbeans.dirs", m_Dir.toString());

        for (ISharedPluginSourceProvider provider : List.of(new CoreProvider(), new RichClientProvider())) {
            INbmFileDescription nbm = provider.getPlugin();
            try (InputStream in = nbm.getPlugin()) {
                // The byte count tells the two files apart: 1 for the core NBM, 2 for the rich
                // client NBM.
                assertEquals(provider instanceof CoreProvider ? 1 : 2, in.readAllBytes().length);
            }
            // Loaded from the test class path, without the module manifest built in the next test,
            // both providers report 1.0.0.
            assertEquals("1.0.0", nbm.getVersion());
        }
        assertEquals("de.telranix.plugins.mscons.provider-mscons-richclient", new RichClientProvider().getPlugin().getUniqueName());
    }

    /**
     * Loads the providers from a module jar whose implementation version differs from its
     * specification version.
     */
    @Test
    void versionAddsTheBuildWhereTheImplementationVersionDiffers() throws Exception {
        Manifest manifest = new Manifest();
        Attributes attributes = manifest.getMainAttributes();
        attributes.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        attributes.putValue("OpenIDE-Module", "de.telranix.plugins.mscons.provider");
        attributes.putValue("OpenIDE-Module-Specification-Version", "1.2");
        attributes.putValue("OpenIDE-Module-Implementation-Version", "1.2.3");
        attributes.putValue("OpenIDE-Module-Build-Version", "45");
        // This is the directory the compiled provider classes were loaded from; every regular file
        // under its de folder is copied into the jar.
        Path classes = Path.of(CoreProvider.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path jar = m_Dir.resolve("mscons-provider.jar");
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar), manifest);
                Stream<Path> files = Files.walk(classes.resolve("de"))) {
            for (Path file : files.filter(Files::isRegularFile).toList()) {
                // Entry names are made relative to that directory, and backslashes become slashes,
                // because jar entry paths use forward slashes even on Windows.
                out.putNextEntry(new JarEntry(classes.relativize(file).toString().replace('\\', '/')));
                Files.copy(file, (OutputStream) out);
            }
        }
        // Classes of the provider package are looked up in the jar before the parent is asked, so
        // CoreProvider sees the jar's manifest. All other classes come from the parent,
        // ISharedPluginSourceProvider among them, which keeps the cast below valid.
        try (URLClassLoader loader = new URLClassLoader(new URL[]{jar.toUri().toURL()}, getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.startsWith(CoreProvider.class.getPackageName())) {
                    return super.loadClass(name, resolve);
                }
                // Holding the loading lock and reusing a class that is already defined stops a
                // second request for the same name from defining it again, which would throw
                // LinkageError.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    return loaded != null ? loaded : findClass(name);
                }
            }
        }) {
            ISharedPluginSourceProvider provider = (ISharedPluginSourceProvider) loader.loadClass(CoreProvider.class.getName())
                    .getDeclaredConstructor().newInstance();
            // Implementation version 1.2.3 differs from specification version 1.2, so build
            // version 45 is appended, giving 1.2-45.
            assertEquals("1.2-45", provider.getPlugin().getVersion());
        }
    }
}
