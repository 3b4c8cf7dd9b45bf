// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.configurationitems.spi;

public class FileExtensionDescription {

    private final String m_Description;
    private final String[] m_Extensions;

    public FileExtensionDescription(String description, String[] extensions) {
        m_Description = description;
        m_Extensions = extensions;
    }

    public String getDescription() {
        return m_Description;
    }

    public String[] getExtensions() {
        return m_Extensions;
    }
}
