/*
 * Static accessors, each returning one localized text from this package's NbBundle resource bundle
 * by a fixed key. The lookup happens on every call, so texts follow the bundle the platform
 * resolves at that moment. A key missing from the bundle makes the lookup fail at the call, not at
 * class load. The export script uses these accessors for its title, description, index table
 * headers, status texts and catalogue hint.
 */
package de.telranix.plugins.device.config.export.core;

import org.openide.util.NbBundle;

class Bundle {

    static String DeviceConfigExport_Desc() {
        return NbBundle.getMessage(Bundle.class, "DeviceConfigExport.Desc");
    }

    static String DeviceConfigExport_Error_Unavailable() {
        return NbBundle.getMessage(Bundle.class, "DeviceConfigExport.Error.Unavailable");
    }

    static String DeviceConfigExport_Error_Unknown() {
        return NbBundle.getMessage(Bundle.class, "DeviceConfigExport.Error.Unknown");
    }

    static String DeviceConfigExport_Index_Header_Name() {
        return NbBundle.getMessage(Bundle.class, "DeviceConfigExport.Index.Header.Name");
    }

    static String DeviceConfigExport_Index_Header_Status() {
        return NbBundle.getMessage(Bundle.class, "DeviceConfigExport.Index.Header.Status");
    }

    static String DeviceConfigExport_Msg_OK() {
        return NbBundle.getMessage(Bundle.class, "DeviceConfigExport.Msg.OK");
    }

    static String DeviceConfigExport_Title() {
        return NbBundle.getMessage(Bundle.class, "DeviceConfigExport.Title");
    }

    /**
     * This and the two accessors after it are not called by the export script, which reports save
     * failures only through logging.
     */
    static String ERR_WebConfiguration_save_config_to_file_failed() {
        return NbBundle.getMessage(Bundle.class, "ERR_WebConfiguration_save_config_to_file_failed");
    }

    static String ErrorInConfigurationSave() {
        return NbBundle.getMessage(Bundle.class, "ErrorInConfigurationSave");
    }

    static String INFO_WebConfiguration_save_config_to_file_done() {
        return NbBundle.getMessage(Bundle.class, "INFO_WebConfiguration_save_config_to_file_done");
    }

    static String ReWi_DeviceConfigExport_Hint_text() {
        return NbBundle.getMessage(Bundle.class, "ReWi.DeviceConfigExport.Hint.text");
    }

    /**
     * Only static accessors are offered, so the private constructor keeps the class from being
     * instantiated.
     */
    private Bundle() {
    }
}
