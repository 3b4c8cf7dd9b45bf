/*
 * Checks that CoreProvider finds its nbm file under the directory named by the netbeans.dirs
 * system property and hands it out with a module-qualified unique name, version 1.0.0, the file's
 * bytes and no MD5. It also checks that asking RichClientProvider for its nbm stream throws when
 * that file is absent.
 */
package de.telranix.plugins.comtrade.provider;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.telranix.pasw.sharedplugins.api.nbm.INbmFileDescription;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProviderTest {

    @Test
    void handsOutTheInstalledNbmUnderItsModulesName(@TempDir Path install) throws Exception {
        Files.createDirectories(install.resolve("de.com"));
        Files.write(install.resolve("de.com/comtrade-core.nbm"), new byte[]{1, 2, 3});
        // System.setProperty changes a JVM-wide property, so the value stays set for any later
        // test run in the same JVM.
        System.setProperty("netbeans.dirs", install.toString());

        INbmFileDescription core = new CoreProvider().getPlugin();
        assertEquals("de.telranix.plugins.comtrade.provider-comtrade-core", core.getUniqueName());
        assertEquals("1.0.0", core.getVersion());
        try (InputStream in = core.getPlugin()) {
            assertArrayEquals(new byte[]{1, 2, 3}, in.readAllBytes());
        }
        assertNull(core.getMd5());
        // the rich client's nbm is not installed
        assertThrows(Exception.class, () -> new RichClientProvider().getPlugin().getPlugin());
    }
}
