package de.telranix.plugins.device.config.export.core;

import de.telranix.pasw.device.core.api.IDevice;
import de.telranix.pasw.device.core.config.api.configuration.IConfiguration;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

/**
 * Saves a device configuration to a file in the background, taking
 * DeviceTypeBranding into account.
 */
public class LocalConfigSaveToFileExecutor {

    private final IConfiguration m_Configuration;
    /**
     * Consumer<Void> can only ever receive null. It serves purely as a signal.
     */
    private final Consumer<Void> m_CommitCb;
    private final IDevice m_Device;

    public LocalConfigSaveToFileExecutor(Consumer<Void> commitCb, IDevice device, IConfiguration configuration) {
        m_CommitCb = commitCb;
        m_Configuration = configuration;
        m_Device = device;
    }

    public void saveToFile(File file) {
        // Runs on the caller's thread before the background save is started.
        m_CommitCb.accept(null);

        SaveWorker worker = new SaveWorker(m_Configuration, file, m_Device);
        // Returns at once. The file is written on a worker thread, and a failure is logged there,
        // not reported back to the caller.
        worker.execute();
    }

    private static class SaveWorker extends SwingWorker<Void, Void> {

        private final IConfiguration m_Configuration;
        private final File m_File;
        private final IDevice m_Device;

        private SaveWorker(IConfiguration configuration, File file, IDevice device) {
            m_Configuration = configuration;
            m_File = file;
            m_Device = device;
        }

        @Override
        protected Void doInBackground() throws ConfigurationException {

            // A ConfigurationException thrown here or by save surfaces in done as an
            // ExecutionException.
            final Configuration propConfigIntern = m_Configuration.saveConfig();
            
            // check for branding, and replace DeviceType if needed
            final PropertiesConfiguration propConfigBranded = 
                    DeviceTypeBrandingTools.replaceDeviceTypeIfBranded(propConfigIntern,
                    m_Configuration.getDeviceTypeSaveKey(),
                    m_Device.getDeviceInformation().getUniqueName());

            // save configuration
            propConfigBranded.save(m_File);
            
            
            return null;
        }

        @Override
        protected void done() {
            // get() rethrows any failure from doInBackground. Such failures are logged as SEVERE,
            // like the index file's.
            super.done();
            try {
                get();
            } catch (InterruptedException ex) {
                logError(ex);
                // Restores the interrupt flag that catching InterruptedException cleared.
                Thread.currentThread().interrupt();
            } catch (ExecutionException ex) {
                logError(ex);
            }
        }

        private void logError(Exception ex) {
            Logger.getLogger(LocalConfigSaveToFileExecutor.class.getName()).log(Level.SEVERE, "Error saving Config to file", ex);
        }
    }

}
