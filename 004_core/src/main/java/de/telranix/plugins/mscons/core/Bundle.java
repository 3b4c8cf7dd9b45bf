/*
 * Static accessors that each fetch one localized string, by a fixed key, from this package's
 * NetBeans message bundle; the private constructor stops instantiation.
 */
package de.telranix.plugins.mscons.core;

import org.openide.util.NbBundle;

class Bundle {

    static String FileExtensionDescriptionMscons() {
        return NbBundle.getMessage(Bundle.class, "FileExtensionDescriptionMscons");
    }

    static String MSCONS_Desc() {
        return NbBundle.getMessage(Bundle.class, "MSCONS.Desc");
    }

    static String MSCONS_Title() {
        return NbBundle.getMessage(Bundle.class, "MSCONS.Title");
    }

    private Bundle() {
    }
    
}
