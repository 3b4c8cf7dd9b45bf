// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.dataexport.common.core;

import de.telranix.pasw.database.DeviceInformation;

public final class DeviceHelper {

    private DeviceHelper() {
    }

    /**
     * @return whether the device's configuration is held by the master of its measurement groups
     */
    public static boolean hasDeviceMeasurementGroups(DeviceInformation device) {
        return device.getMeasurementGroupMaster() != null;
    }
}
