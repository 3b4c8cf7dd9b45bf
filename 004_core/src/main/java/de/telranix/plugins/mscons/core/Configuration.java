package de.telranix.plugins.mscons.core;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;
import java.util.StringJoiner;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static class with basic functions to read, write and append files into main
 * configuration path.
 */
public class Configuration
{

    //Path to config
    private static File m_ConfigPath;

    /**
     * Returns main configuration path
     * @return File with path to config
     */
    public static File getConfigPath()
    {
        return m_ConfigPath;
    }

    /**
     * Initialize configuration with a given subpath. Actually forced to start
     * with "Telranix". The given path is appended to "Telranix\" in APPDATA, or
     * to ".telranix/" in the user home otherwise.
     * @param path String with subpath
     */
    public static void init(String path)
    {
        Map<String, String> env = System.getenv();
        if (env.containsKey("APPDATA"))
        {
            // Backslash separators are hard-coded, so this branch forms a proper path only on
            // Windows; the subpath is appended unchanged.
            m_ConfigPath = new File(env.get("APPDATA") + "\\Telranix\\" + path);
        }
        else
        {
            m_ConfigPath = new File(System.getProperty("user.home"), ".telranix/" + path);
        }
        // The result of mkdirs is ignored; a failure here shows up later as a false return from
        // the write methods or an empty read.
        m_ConfigPath.mkdirs();
    }

    /**
     * Returns file object for the given name inside the configuration path
     * @param key string with filename
     * @return File object with file
     */
    public static File getConfigFile(String key)
    {
        // init must run first. If it has not, m_ConfigPath is null and File resolves the key as a
        // path relative to the working directory.
        return new File(m_ConfigPath, key);
    }

    /**
     * Writes a string to a configuration file. Overwrites existing file with
     * same name. String is content inside file and NOT filename.
     * @param key String with filename
     * @param content String to write to file
     * @return true on success
     */
    public static boolean writeConfig(String key, String content)
    {
        File config = new File(m_ConfigPath, key);
        // FileWriter without the append flag truncates an existing file. It uses the platform
        // default charset.
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(config)))
        {
            bw.write(content);
            bw.flush();
        }
        catch (IOException ex)
        {
            Logger.getLogger("Configuration").log(Level.WARNING, "write error", ex);
            return false;
        }
        return true;
    }

    /**
     * Appends a string to the end of a configuration file. String is appended
     * on the end and NOT filename.
     * @param key String with filename
     * @param content String to append to end of file
     * @return true on success
     */
    public static boolean appendConfig(String key, String content)
    {
        File config = new File(m_ConfigPath, key);
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(config, true)))
        {
            // Every appended entry ends with CRLF, whatever the platform.
            bw.write(content + "\r\n");
            bw.flush();
        }
        catch (IOException ex)
        {
            Logger.getLogger("Configuration").log(Level.WARNING, "write error", ex);
            return false;
        }
        return true;
    }

    /**
     * Reads and returns a file from configuration
     * @param key String with filename
     * @return String with content of the file, or empty on error.
     */
    public static String readConfig(String key)
    {
        File config = new File(m_ConfigPath, key);
        if (!config.exists())
        {
            // A missing file and a read error both return "", so callers cannot tell them apart
            // from an empty file.
            return "";
        }
        StringJoiner content = new StringJoiner("\r\n");
        try (BufferedReader br = new BufferedReader(new FileReader(config)))
        {
            String read;
            while ((read = br.readLine()) != null)
            {
                // readLine drops line terminators, so the lines are joined again with CRLF.
                // Entries "a" and "b" written by appendConfig read back as "a\r\nb".
                content.add(read);
            }
        }
        catch (IOException ex)
        {
            Logger.getLogger("Configuration").log(Level.WARNING, "read error", ex);
            return "";
        }
        return content.toString();
    }

}
