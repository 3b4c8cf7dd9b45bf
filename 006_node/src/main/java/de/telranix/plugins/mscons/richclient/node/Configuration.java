package de.telranix.plugins.mscons.richclient.node;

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
 * Die Configuration-Klasse bietet einen plattformunabhängigen Weg die
 * Konfigurationen je nach Betriebssystem zwischen spezifischen Verzeichnissen
 * zu verteilen.
 *
 */
public class Configuration {

    /**
     * Stays null until init runs. Files built before that resolve against the working directory.
     */
    private static File m_ConfigPath;

    public static File getConfigPath() {
        return m_ConfigPath;
    }

    public static void init(String path) {
        Map<String, String> env = System.getenv();

        // The presence of APPDATA selects the Windows layout, which is joined with backslashes.
        // Otherwise the path goes under a hidden folder in the user's home.
        if (env.containsKey("APPDATA")) {
            m_ConfigPath = new File(env.get("APPDATA") + "\\Telranix\\" + path);
        } else {
            m_ConfigPath = new File(System.getProperty("user.home"), ".telranix/" + path);
        }
        // The result of mkdirs is ignored, so a directory that could not be created only shows up
        // later as a write error.
        m_ConfigPath.mkdirs();
    }

    /**
     * Es wird eine File-Object basierend auf dem Betriebssystem erstellt.
     *
     * @param file Dateiname
     * @return Dateihandle passend je nach OS
     */
    public static File getConfigFile(String file) {
        return new File(m_ConfigPath, file);
    }

    /**
     * Ein String-Inhalt wird basierend auf dem Dateinamen und dem OS gespeichert.
     * Bestehende Dateien werden überschrieben.
     *
     * @param filename Dateiname
     * @param content String-Inhalt
     * @return false wenn Fehler beim Schreiben auftraten, ansonsten true
     */
    public static boolean writeConfig(String filename, String content) {
        File config = new File(m_ConfigPath, filename);

        // Null content is rejected without touching the file, so an existing file keeps its
        // contents.
        if (content == null) {
            return false;

        }
        try {
            try (BufferedWriter bw = new BufferedWriter(new FileWriter(config))) {
                bw.write(content);
                bw.flush();
            }
        } catch (IOException ex) {
            Logger.getLogger("Configuration").log(Level.WARNING, "write error", ex);
            return false;
        }

        return true;
    }

    public static boolean appendConfig(String filename, String content) {
        File config = new File(m_ConfigPath, filename);

        if (content == null) {
            return false;

        }
        try {
            try (BufferedWriter bw = new BufferedWriter(new FileWriter(config, true))) {
                // Each call adds one CRLF-terminated entry.
                bw.write(content + "\r\n");
                bw.flush();
            }
        } catch (IOException ex) {
            Logger.getLogger("Configuration").log(Level.WARNING, "write error", ex);
            return false;
        }

        return true;
    }

    /**
     * Der String-Inhalt einer Datei wird ausgelesen und anhand des Dateinamens und
     * dem OS ausgegeben.
     *
     * @param filename Dateiname
     * @return Inhalt in String-Format
     */
    public static String readConfig(String filename) {
        File config = new File(m_ConfigPath, filename);
        // A missing file and a read error both return "", so callers cannot tell them apart.
        if (!config.exists()) {
            return "";
        }
        StringJoiner content = new StringJoiner("\r\n");

        String read;
        try {
            try (BufferedReader br = new BufferedReader(new FileReader(config))) {
                // readLine drops line terminators, so the lines are joined again with the CRLF
                // that ends each entry written by appendConfig.
                while ((read = br.readLine()) != null) {
                    content.add(read);
                }
                br.close();
            }
        } catch (IOException ex) {
            Logger.getLogger("Configuration").log(Level.WARNING, "read error", ex);
            return "";
        }

        return content.toString();
    }

}
