// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.pasw.device.core.api.traits;

/**
 * Found in the lookup of a device that is physical.
 */
public interface IIsPhysicalDevice {
}
