/*
 * Declares the contract for the MSCONS transfer-type configuration item. On top of the general
 * configuration-item contract, it exposes each stored setting as a typed Element that callers read
 * or change. ConfigurationMsconsTransferType implements it, keeping one Element per setting and
 * persisting each one under its own key.
 */
package de.telranix.plugins.mscons.core.api;

import de.telranix.pasw.configuration.Element;
import de.telranix.pasw.configuration.spi.IConfigurationItem;
import de.telranix.plugins.mscons.core.MSCONS;
import de.telranix.plugins.mscons.core.exports.enums.MessageType;
import de.telranix.plugins.mscons.core.exports.enums.MeterNumberSource;
import de.telranix.plugins.mscons.core.exports.enums.Predicate;
import de.telranix.plugins.mscons.core.exports.enums.Reason;

/**
 * Provides public access to the configuration item of the MSCONS plugin.
 *
 */
public interface IMsconsTransferTypeConfigurationItem extends IConfigurationItem
{

    void setElementFailureStatus();

    /**
     * The message type is one of the settings that validate in ConfigurationMsconsTransferType
     * requires to be non-null.
     */
    Element<MessageType> getElementMessageType();

    Element<Reason> getElementReason();

    Element<String> getElementAppNo();

    Element<String> getElementContact();

    Element<Predicate> getElementPredicate();

    /**
     * This checks nothing. It returns the element holding the transfer type, whose value chooses
     * the file name prefix built in ConfigurationMsconsTransferType.
     */
    Element<MSCONS.MsconsType> checkTransferTypeSingle();

    Element<MeterNumberSource> getElementMeterNumberSource();

    Element<String> getElementSenderMPID();

    Element<String> getElementReceiverMPID();

    Element<String> getElementSenderQualifier();

    Element<String> getElementReceiverQualifier();

    Element<String> getElementTest();

    Element<String> getElementDocName();

    Element<String> getElementLocation();

    Element<String> getElementReference();

}
