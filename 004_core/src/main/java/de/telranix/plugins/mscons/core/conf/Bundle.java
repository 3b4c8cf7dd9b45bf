/*
 * Fetches the localized texts of this package's resource bundle through NetBeans NbBundle, with
 * one static accessor per message key; the private constructor keeps the class from being
 * instantiated.
 */
package de.telranix.plugins.mscons.core.conf;

import org.openide.util.NbBundle;

class Bundle {

    static String ConfigurationItemOutputDirectory_DisplayName() {
        return NbBundle.getMessage(Bundle.class, "ConfigurationItemOutputDirectory.DisplayName");
    }

    static String ConfigurationItemOutputDirectory_FileAction_Invalid() {
        return NbBundle.getMessage(Bundle.class, "ConfigurationItemOutputDirectory.FileAction.Invalid");
    }

    static String ConfigurationItemOutputDirectory_OutputFile_Invalid() {
        return NbBundle.getMessage(Bundle.class, "ConfigurationItemOutputDirectory.OutputFile.Invalid");
    }

    private Bundle() {
    }
}
