// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.scripting.gridvis.script.api;

import de.telranix.pasw.database.DeviceInformation;
import de.telranix.pasw.scripting.gridvis.script.requestor.IApplicationInfoRequestor;
import de.telranix.pasw.scripting.gridvis.script.requestor.IDevicesRequestor;
import de.telranix.pasw.scripting.gridvis.script.requestor.IProjectRequestor;
import de.telranix.pasw.scripting.gridvis.script.requestor.IValueComparatorRequestor;

import java.util.Comparator;
import java.util.List;

import org.netbeans.api.project.Project;

/**
 * The host's data: the project's devices, the project and the application's name and version.
 */
public class DataProvider implements IDataProvider {

    private final List<DeviceInformation> m_Devices;
    private final Project m_Project;
    private final String m_ApplicationName;
    private final String m_ApplicationVersion;

    public DataProvider(List<DeviceInformation> devices, Project project, String applicationName, String applicationVersion) {
        m_Devices = devices;
        m_Project = project;
        m_ApplicationName = applicationName;
        m_ApplicationVersion = applicationVersion;
    }

    @Override
    public void provide(Object requestor) {
        if (requestor instanceof IDevicesRequestor r) {
            r.setDevices(m_Devices);
        }
        if (requestor instanceof IProjectRequestor r) {
            r.setProject(m_Project);
        }
        if (requestor instanceof IApplicationInfoRequestor r) {
            r.setApplicationName(m_ApplicationName);
            r.setApplicationTitle(m_ApplicationName);
            r.setApplicationVersion(m_ApplicationVersion);
            r.setApplicationBuild(m_ApplicationVersion);
        }
        if (requestor instanceof IValueComparatorRequestor r) {
            r.setIValueComparator(Comparator.comparing(v -> v.getName()));
        }
    }
}
