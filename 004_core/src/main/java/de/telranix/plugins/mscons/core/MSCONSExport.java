/*
 * Runs one MSCONS file export. The constructor logs the module version from the packaged Maven
 * properties and keeps the transfer-type item, selected values, time range and output path. It
 * also stamps a shared export date string. execute picks the load or the counter-value exporter
 * from the configured transfer type and lets it write the file.
 */
package de.telranix.plugins.mscons.core;

import de.telranix.pasw.configurationitems.spi.devicelist.DeviceInformationListItem;
import de.telranix.pasw.value.core.api.IValue;
import de.telranix.plugins.mscons.core.api.IMsconsTransferTypeConfigurationItem;
import de.telranix.plugins.mscons.core.exports.Mscons13017CounterValueExport;
import de.telranix.plugins.mscons.core.exports.MsconsLoadExport;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.netbeans.api.project.Project;
import org.xml.sax.SAXException;

public class MSCONSExport
{

    final long m_Start;
    final long m_End;

    private final IMsconsTransferTypeConfigurationItem m_Conf;
    private final String m_OutputFilename;

    private final List<IValue> m_IVal;

    /**
     * Static, so every instance shares it and each construction overwrites it; it stays null until
     * the first MSCONSExport is built.
     */
    private static String m_ExportDateString;

    public MSCONSExport(Project project, String appName, String appVersion, IMsconsTransferTypeConfigurationItem conf, List<IValue> ival, long trStart, long trEnd, String outputFilename)
    {
        InputStream res = MSCONSExport.class.getResourceAsStream("/META-INF/maven/de.telranix.plugins/mscons-core/pom.properties");
        Properties props = new Properties();
        // try-with-resources closes the stream even if load throws and skips closing when res is
        // null.
        try (res)
        {
            // the resource is missing when not running from the packaged jar
            if (res != null)
            {
                props.load(res);
            }
        }
        catch (IOException ex)
        {
            Logger.getLogger(MSCONSExport.class.getName()).log(Level.WARNING, "error on loading version", ex);
        }
        // Falls back to 2.0.0 when the resource is absent or fails to load, which only affects the
        // logged version.
        String version = props.getProperty("version", "2.0.0");
        Logger.getLogger(MSCONSExport.class.getName()).log(Level.INFO, "start mscons export {0}", version);

        this.m_Conf = conf;
        this.m_IVal = ival;
        this.m_Start = trStart;
        this.m_End = trEnd;
        this.m_OutputFilename = outputFilename;

        GregorianCalendar gc = new GregorianCalendar();
        // Calendar.MONTH counts from zero, hence the +1, and parts are not zero-padded, so month
        // index 2, day 7, hour 9 and minute 5 give -3-7_9-5 after the year.
        m_ExportDateString = String.valueOf(gc.get(Calendar.YEAR)) + "-" + String.valueOf(gc.get(Calendar.MONTH) + 1) + "-" + String.valueOf(gc.get(Calendar.DAY_OF_MONTH)) + "_" + String.valueOf(gc.get(Calendar.HOUR_OF_DAY)) + "-" + String.valueOf(gc.get(Calendar.MINUTE));
    }

    public void execute(List<DeviceInformationListItem> devInfoList, long start, long end, String refNo) throws IOException
    {
        try
        {
            // With no default case, an unmatched value writes no file, and a null value throws
            // NullPointerException before any case runs.
            switch (this.m_Conf.checkTransferTypeSingle().getValue())
            {
                case LOAD:
                case LOAD_13018:
                case LOAD_13025:
                    new MsconsLoadExport().execute(devInfoList, m_Conf, m_IVal, start, end, new File(m_OutputFilename), refNo);
                    break;
                case COUNTER_VALUE:
                    new Mscons13017CounterValueExport().execute(devInfoList, m_Conf, m_IVal, start, end, new File(m_OutputFilename), refNo);
                    break;
            }
        }
        catch (SAXException sax)
        {
            // A SAXException is logged and passed on as an IOException, so the caller fails too.
            Logger.getLogger(MSCONSExport.class.toString()).log(Level.SEVERE, "Failed to create edi file.", sax);
            throw new IOException("Failed to create edi file.", sax);
        }
    }

    public static String getExportDateString()
    {
        return m_ExportDateString;
    }

}
