/*
 * Holds the settings of one MSCONS export as typed Elements, reads and writes them as string
 * key/value pairs, and checks that the required ones are set. The constructor registers all
 * fifteen elements with the base class. A validate that passes also builds the export file name
 * from the transfer type and the sender and receiver MPIDs. It then loads that name, with the
 * Override file action, into the output-file item given to the constructor. Enum settings are
 * stored by constant name, so load expects the names that save wrote.
 */
package de.telranix.plugins.mscons.core.conf;

import com.google.common.base.Strings;

import de.telranix.pasw.configuration.Element;
import de.telranix.pasw.configuration.impl.TimePeriodConfigItem;
import de.telranix.pasw.configuration.io.MemoryConfigIO;
import de.telranix.pasw.configuration.spi.IConfigLoader;
import de.telranix.pasw.configuration.spi.IConfigSaver;
import de.telranix.pasw.configuration.spi.IProvidesComponentFactory;
import de.telranix.pasw.configurationitems.AbstractConfigurationItem;
import de.telranix.pasw.configurationitems.ConfigurationItemOutputFile;
import de.telranix.pasw.configurationitems.spi.FileAction;
import de.telranix.pasw.sharedplugins.access.SharedPluginLookup;
import de.telranix.plugins.mscons.core.MSCONS;
import de.telranix.plugins.mscons.core.api.IMsconsTransferTypeConfigurationItem;
import de.telranix.plugins.mscons.core.exports.enums.MessageType;
import de.telranix.plugins.mscons.core.exports.enums.MeterNumberSource;
import de.telranix.plugins.mscons.core.exports.enums.Predicate;
import de.telranix.plugins.mscons.core.exports.enums.Reason;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.Lookup;

public class ConfigurationMsconsTransferType extends AbstractConfigurationItem
        implements IMsconsTransferTypeConfigurationItem, IProvidesComponentFactory
{

    /**
     * Returned by getName as this item's identifier; it matches the prefix of the bundle key used
     * for the display name.
     */
    private static final String UNIQUE_NAME = "ConfigurationItemOutputDirectory";                      //NOI18N
    private static final DateFormat DATEFORMAT = new SimpleDateFormat("yyyyMMdd_hhmmss");


    /**
     * The name given to each Element is the same string that load and save use as its storage key,
     * such as MPR for the receiver MPID, so keep the two in step.
     */
    private final Element<String> m_MPIDSender = new Element<>("MPS");
    private final Element<String> m_MPIDReceiver = new Element<>("MPR");
    private final Element<String> m_ReceiverQualifier = new Element<>("RQ");          //NOI18N
    private final Element<String> m_SenderQualifier = new Element<>("SQ");          //NOI18N
    private final Element<String> m_Test = new Element<>("TEST");
    private final Element<String> m_DocName = new Element<>("DOCNAME");
    private final Element<String> m_Contact;
    private final Element<String> m_Reference;
    private final Element<String> m_AGIAppNo;

    private final Element<String> m_Location;
    private final Element<MessageType> m_MessageType = new Element<>("MTYPE");
    private final Element<MSCONS.MsconsType> m_TransferType = new Element<>("SINGLE");
    private final Element<Predicate> m_Predicate = new Element<>("PREDICATE");
    private final Element<Reason> m_Reason;
    private final Element<MeterNumberSource> m_MeterNumberSource;


    /**
     * Supplied by the caller; createFilename sets its file name and file action during a validate
     * that passes.
     */
    private final ConfigurationItemOutputFile m_OutputFile;
    private final TimePeriodConfigItem m_Time;

    /**
     * All fifteen elements are passed to putElementAndAddPCListener of the base class. An element
     * left out here would still be loaded and saved by this class but would not be registered with
     * the base class.
     */
    public ConfigurationMsconsTransferType( ConfigurationItemOutputFile cfgOutput, TimePeriodConfigItem cfgTime  )
    {
        this.m_Location = new Element<>( "LOCATION" );
        this.m_Reason = new Element<>("REASON");
        this.m_Reference = new Element<>("REFERENCE");
        this.m_AGIAppNo = new Element<>("AGI");
        this.m_Contact = new Element<>("CONTACT");
        this.m_MeterNumberSource = new Element<>("NUMBERSOURCE");


        m_OutputFile = cfgOutput;
        m_Time = cfgTime;

        putElementAndAddPCListener( m_TransferType );
        putElementAndAddPCListener( m_MPIDReceiver );
        putElementAndAddPCListener( m_MPIDSender );
        putElementAndAddPCListener( m_SenderQualifier );
        putElementAndAddPCListener( m_ReceiverQualifier );
        putElementAndAddPCListener( m_Test );
        putElementAndAddPCListener( m_DocName );
        putElementAndAddPCListener( m_MessageType );
        putElementAndAddPCListener( m_Location );
        putElementAndAddPCListener( m_Reason );
        putElementAndAddPCListener( m_Predicate );
        putElementAndAddPCListener( m_MeterNumberSource );
        putElementAndAddPCListener( m_Reference );
        putElementAndAddPCListener( m_AGIAppNo );
        putElementAndAddPCListener( m_Contact );
    }

    @Override
    public String getDisplayName()
    {
        return Bundle.ConfigurationItemOutputDirectory_DisplayName();
    }

    /**
     * Returns false as soon as one required setting is missing. Both MPIDs and both qualifiers
     * must be non-null and non-empty, and the message type and transfer type must be non-null; the
     * other settings are not checked. Only when all checks pass does it call createFilename, so a
     * failed validate leaves the output-file item untouched.
     */
    @Override
    public boolean validate()
    {
        if( Strings.isNullOrEmpty( m_MPIDReceiver.getValue() ) )
        {
            return false;
        }

        if( Strings.isNullOrEmpty( m_MPIDSender.getValue() ) )
        {
            return false;
        }

        if( m_MessageType.getValue() == null )
        {
            return false;
        }

        if( Strings.isNullOrEmpty( m_ReceiverQualifier.getValue() ) )
        {
            return false;
        }

        if( Strings.isNullOrEmpty( m_SenderQualifier.getValue() ) )
        {
            return false;
        }

        if( m_TransferType.getValue() == null )
        {
            return false;
        }



        // This call must come after the null check on the transfer type, because createFilename
        // switches on it and a switch on a null enum throws NullPointerException.
        createFilename();

        return true;
    }

    /**
     * Enum settings are rebuilt with valueOf from their stored constant names. That throws
     * IllegalArgumentException for a name matching no constant and NullPointerException for a null
     * one; string settings are taken as returned.
     */
    @Override
    public void load( IConfigLoader loader )
    {
        m_MPIDReceiver.setValue( loader.getValue("MPR") );
        m_MPIDSender.setValue(loader.getValue("MPS") );
        m_TransferType.setValue( MSCONS.MsconsType.valueOf( loader.getValue("SINGLE")) );
        m_ReceiverQualifier.setValue( loader.getValue("RQ"));      //NOI18N
        m_SenderQualifier.setValue(loader.getValue("SQ"));  //NOI18N
        m_Test.setValue(loader.getValue("TEST"));
        m_MessageType.setValue(MessageType.valueOf(loader.getValue("MTYPE")));
        m_DocName.setValue(loader.getValue("DOCNAME"));
        m_Reason.setValue(Reason.valueOf(loader.getValue("REASON")) );
        m_Predicate.setValue(Predicate.valueOf(loader.getValue("PREDICATE")) );
        m_Location.setValue(loader.getValue("LOCATION"));
        m_Reference.setValue(loader.getValue("REFERENCE"));
        m_AGIAppNo.setValue(loader.getValue("AGI"));
        m_Contact.setValue(loader.getValue("CONTACT"));
        m_MeterNumberSource.setValue(MeterNumberSource.valueOf(loader.getValue("NUMBERSOURCE")));
    }

    /**
     * Writes each setting under the key load reads it from, with enums written as their constant
     * name. Because name() is called on them, the transfer type, message type, reason, predicate
     * and meter number source must all be set before saving, or a NullPointerException is thrown.
     */
    @Override
    public void save( IConfigSaver saver )
    {
        saver.putValue( "MPR" , m_MPIDReceiver.getValue() );
        saver.putValue( "MPS" , m_MPIDSender.getValue() );
        saver.putValue( "SINGLE", m_TransferType.getValue().name() );
        saver.putValue( "SQ" , m_SenderQualifier.getValue() );
        saver.putValue( "RQ" , m_ReceiverQualifier.getValue() );
        saver.putValue( "TEST" , m_Test.getValue() );
        saver.putValue( "DOCNAME", m_DocName.getValue() );
        saver.putValue( "MTYPE", m_MessageType.getValue().name() );

        saver.putValue( "REASON", m_Reason.getValue().name() );
        saver.putValue( "LOCATION", m_Location.getValue() );
        saver.putValue( "PREDICATE", m_Predicate.getValue().name() );
        saver.putValue( "REFERENCE", m_Reference.getValue() );
        saver.putValue( "NUMBERSOURCE", m_MeterNumberSource.getValue().name() );
        saver.putValue( "AGI", m_AGIAppNo.getValue() );
        saver.putValue( "CONTACT", m_Contact.getValue() );
    }

    /**
     * Builds the export file name and pushes it into m_OutputFile through an in-memory config, the
     * same load path used for stored settings. Example: transfer type COUNTER_VALUE, sender MPID A
     * and receiver MPID B give /MSCONS_VL_A_B_{EXPORTDATE}_{DAR}.txt where the file separator is a
     * slash.
     */
    private void createFilename()
    {
        StringBuilder fname = new StringBuilder();
        fname.append(File.separator).append("MSCONS_");

        // File name prefix depends on the transfer type
        switch (this.checkTransferTypeSingle().getValue())
        {
            // COUNTER_VALUE gets VL_, the three load types get TL_, and any other type gets no
            // prefix, so its name continues straight after MSCONS_.
            case COUNTER_VALUE:
                fname.append("VL_");
                break;
            case LOAD:
            case LOAD_13018:
            case LOAD_13025:
                fname.append("TL_");
                break;
            default:
                break;
        }


        fname.append( getElementSenderMPID().getValue() ).append("_").append(getElementReceiverMPID().getValue()).append("_");
        // The braces are written literally; this method does not replace these placeholders.
        fname.append("{EXPORTDATE}_{DAR}.txt");

        MemoryConfigIO conf = new MemoryConfigIO();
        conf.putValue( "FILENAME", fname.toString());
        // Both keys reach the output-file item through one load call, so it gets the new name and
        // the Override action together on every validate that passes.
        conf.putValue( "FILEACTION", FileAction.Override.name() );
        m_OutputFile.load( conf );

        Logger.getLogger( ConfigurationMsconsTransferType.class.getName() ).log(Level.FINE, "created mscons file: {0}", fname);
    }


    @Override
    public String getName()
    {
        return UNIQUE_NAME;
    }

    /**
     * Builds no summary; hasSummary reports false to match.
     */
    @Override
    protected void buildSummary()
    {
    }

    @Override
    public boolean hasSummary()
    {
        return false;
    }

    /**
     * Component factories are looked up in the shared-plugin context for this item's runtime
     * class.
     */
    @Override
    public Lookup getComponentFactoryLookup()
    {
        return SharedPluginLookup.getContext( getClass() );
    }

    /**
     * Returns the transfer-type element itself, so a change made through it affects validate, save
     * and the file name prefix.
     */
    @Override
    public Element<MSCONS.MsconsType> checkTransferTypeSingle() {
        return m_TransferType;
    }

    @Override
    public void setElementFailureStatus() {

    }

    /**
     * Like the other getters, this hands out the live element rather than a copy of its value; the
     * sender and receiver MPIDs returned here also end up in the file name.
     */
    @Override
    public Element<String> getElementSenderMPID() {
        return m_MPIDSender;
    }

    @Override
    public Element<String> getElementReceiverMPID() {
        return m_MPIDReceiver;
    }

    @Override
    public Element<String> getElementSenderQualifier() {
        return m_SenderQualifier;
    }

    @Override
    public Element<String> getElementReceiverQualifier() {
        return m_ReceiverQualifier;
    }

    @Override
    public Element<String> getElementTest() {
        return m_Test;
    }

    @Override
    public Element<String> getElementDocName() {
        return m_DocName;
    }

    @Override
    public Element<MessageType> getElementMessageType() {
        return m_MessageType;
    }

    @Override
    public Element<String> getElementLocation() {
        return m_Location;
    }

    @Override
    public Element<Reason> getElementReason() {
        return m_Reason;
    }

    @Override
    public Element<Predicate> getElementPredicate() {
        return m_Predicate;
    }

    @Override
    public Element<MeterNumberSource> getElementMeterNumberSource() {
        return m_MeterNumberSource;
    }

    @Override
    public Element<String> getElementReference() {
        return m_Reference;
    }

    @Override
    public Element<String> getElementAppNo() {
        return m_AGIAppNo;
    }

    @Override
    public Element<String> getElementContact() {
        return m_Contact;
    }
}
