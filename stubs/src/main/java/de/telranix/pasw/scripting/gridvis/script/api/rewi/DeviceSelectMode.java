// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.scripting.gridvis.script.api.rewi;

public enum DeviceSelectMode {
    Multi
}
