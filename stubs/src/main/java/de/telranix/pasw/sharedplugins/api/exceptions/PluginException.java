// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.sharedplugins.api.exceptions;

public class PluginException extends Exception {

    public PluginException(String message, Throwable cause) {
        super(message, cause);
    }
}
