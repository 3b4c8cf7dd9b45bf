// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.device.core.service.api.services;

public class NoConfigurationFoundException extends Exception {
}
