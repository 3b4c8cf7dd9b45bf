// Stand-in for the host application's API (see ../shared/host-api.md): not the host's own code.
package de.telranix.dataexport.common.core;

import de.telranix.pasw.database.DeviceInformation;
import de.telranix.pasw.device.core.api.IDevice;

public final class UMG801Helper {

    private UMG801Helper() {
    }

    public static IDevice getMasterForMeasurementGroup(DeviceInformation device) {
        return device.getMeasurementGroupMaster();
    }
}
