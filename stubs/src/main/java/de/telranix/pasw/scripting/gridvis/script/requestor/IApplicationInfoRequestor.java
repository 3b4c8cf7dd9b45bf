// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.scripting.gridvis.script.requestor;

public interface IApplicationInfoRequestor {

    void setApplicationName(String name);

    void setApplicationTitle(String title);

    void setApplicationVersion(String version);

    void setApplicationBuild(String build);
}
