/*
 * Checks that the device-config-export CoreProvider reads its nbm from the netbeans.dirs
 * directories and reports a module-qualified unique name, version 1.0.0 and the file's bytes.
 */
package de.telranix.plugins.device.config.export.provider;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.telranix.pasw.sharedplugins.api.nbm.INbmFileDescription;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CoreProviderTest {

    @Test
    void handsOutTheInstalledNbmUnderItsModulesName(@TempDir Path install) throws Exception {
        Files.createDirectories(install.resolve("de.telranix"));
        Files.write(install.resolve("de.telranix/device-config-export-core.nbm"), new byte[]{4, 5});
        // Entries are joined with File.pathSeparator; the first entry does not exist, so the
        // provider must move on to the second to find the file.
        System.setProperty("netbeans.dirs", "missing" + java.io.File.pathSeparator + install);

        INbmFileDescription nbm = new CoreProvider().getPlugin();
        assertEquals("de.telranix.plugins.device.config.export.provider-device-config-export-core", nbm.getUniqueName());
        assertEquals("1.0.0", nbm.getVersion());
        try (InputStream in = nbm.getPlugin()) {
            assertArrayEquals(new byte[]{4, 5}, in.readAllBytes());
        }
    }
}
