// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.configurationitems;

import de.telranix.pasw.configuration.Element;
import de.telranix.pasw.configuration.spi.IConfigLoader;
import de.telranix.pasw.configuration.spi.IConfigSaver;
import de.telranix.pasw.configuration.spi.IConfigurationItem;
import de.telranix.pasw.configurationitems.spi.FileAction;
import de.telranix.pasw.configurationitems.spi.FileExtensionDescription;

import java.util.EnumSet;
import java.util.List;

/**
 * The output file: keys PATH (the folder), FILENAME and FILEACTION; load sets only the keys it is
 * given. The part file name is the file name without its extension.
 */
public class ConfigurationItemOutputFile implements IConfigurationItem {

    private final Element<String> m_PartPath = new Element<>("PATH");
    private final Element<String> m_PartFileName = new Element<>("PARTFILENAME");
    private final Element<String> m_FileName = new Element<>("FILENAME");
    private final Element<FileAction> m_FileAction = new Element<>("FILEACTION");
    private final Element<FileExtensionDescription> m_PartType = new Element<>("TYPE");
    private EnumSet<FileAction> m_ActionStates = EnumSet.allOf(FileAction.class);

    public ConfigurationItemOutputFile(List<FileExtensionDescription> types, boolean unused1, boolean unused2) {
        m_PartType.setValue(types.get(0));
        m_FileAction.setValue(FileAction.Override);
    }

    public void setActionStates(EnumSet<FileAction> states) {
        m_ActionStates = states;
    }

    public Element<String> getPartPath() {
        return m_PartPath;
    }

    public Element<String> getPartFileName() {
        return m_PartFileName;
    }

    public Element<String> getFileName() {
        return m_FileName;
    }

    public Element<FileAction> getFileAction() {
        return m_FileAction;
    }

    public Element<FileExtensionDescription> getPartType() {
        return m_PartType;
    }

    public String getComputedFilename() {
        return m_PartPath.getValue() + m_FileName.getValue();
    }

    @Override
    public String getName() {
        return "OutputFile";
    }

    @Override
    public String getDisplayName() {
        return "Output file";
    }

    @Override
    public boolean validate() {
        return m_PartPath.getValue() != null && m_FileName.getValue() != null
                && m_ActionStates.contains(m_FileAction.getValue());
    }

    @Override
    public void load(IConfigLoader loader) {
        if (loader.getValue("PATH") != null) {
            m_PartPath.setValue(loader.getValue("PATH"));
        }
        String fileName = loader.getValue("FILENAME");
        if (fileName != null) {
            m_FileName.setValue(fileName);
            m_PartFileName.setValue(fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf('.')) : fileName);
        }
        if (loader.getValue("FILEACTION") != null) {
            m_FileAction.setValue(FileAction.valueOf(loader.getValue("FILEACTION")));
        }
    }

    @Override
    public void save(IConfigSaver saver) {
        saver.putValue("PATH", m_PartPath.getValue());
        saver.putValue("FILENAME", m_FileName.getValue());
        saver.putValue("FILEACTION", m_FileAction.getValue().name());
    }

    @Override
    public boolean hasSummary() {
        return false;
    }
}
