/*
 * Describes the output file type as a localized description from Bundle and the single allowed
 * extension txt.
 */
package de.telranix.plugins.mscons.core;

import de.telranix.pasw.configurationitems.spi.FileExtensionDescription;

class FileExtensionDescriptionMscons extends FileExtensionDescription
{

    public FileExtensionDescriptionMscons()
    {
        super(Bundle.FileExtensionDescriptionMscons(), new String[]
        {
            "txt"
        });
    }

}
