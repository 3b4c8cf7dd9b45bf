/*
 * Builds a UN/EDIFACT MSCONS interchange of meter counter values and writes it as text to a file.
 * execute sets the delimiters, the sender and receiver IDs and one UNB header, then pairs every
 * device with every value and asks createMessage to build one message per pair, skipping pairs
 * that give null. createMessage assembles the segment tree: header segments, delivery point,
 * location, references, characteristics, a line item with its OBIS code, and one quantity group
 * per recorded value. While it works it adds to m_SegmentCount through countSegment, and the total
 * goes into that message's UNT. m_RefNo and m_SegmentCount are instance state shared by all of
 * these steps, so concurrent calls on one instance would overwrite each other's counts and
 * references.
 */
package de.telranix.plugins.mscons.core.exports;

import de.telranix.pasw.configurationitems.spi.devicelist.DeviceInformationListItem;
import de.telranix.pasw.database.DeviceInformation;
import de.telranix.pasw.device.core.api.storage.StorageException;
import de.telranix.pasw.device.core.service.api.services.IInputMapperService;
import de.telranix.pasw.device.core.service.api.services.IValuesService;
import de.telranix.pasw.device.impl.base.times.TimeRange;
import de.telranix.pasw.value.core.api.IValue;
import de.telranix.plugins.mscons.core.Configuration;
import de.telranix.plugins.mscons.core.MSCONS;
import de.telranix.plugins.mscons.core.MsconsHelper;
import de.telranix.plugins.mscons.core.api.IMsconsTransferTypeConfigurationItem;
import de.telranix.plugins.mscons.core.exports.enums.DTMFormat;
import de.telranix.plugins.mscons.core.helper.FlaggedValue;
import de.telranix.plugins.mscons.core.helper.FlaggedValueList;
import de.telranix.plugins.mscons.core.helper.IDHelper;
import de.telranix.plugins.mscons.core.helper.JanDateTime;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.milyn.SmooksException;
import org.milyn.edi.unedifact.d04b.MSCONS.Mscons;
import org.milyn.edi.unedifact.d04b.MSCONS.SegmentGroup10;
import org.milyn.edi.unedifact.d04b.MSCONS.SegmentGroup5;
import org.milyn.edi.unedifact.d04b.MSCONS.SegmentGroup6;
import org.milyn.edi.unedifact.d04b.MSCONS.SegmentGroup7;
import org.milyn.edi.unedifact.d04b.MSCONS.SegmentGroup8;
import org.milyn.edi.unedifact.d04b.MSCONS.SegmentGroup9;
import org.milyn.edi.unedifact.d04b.common.CNTControlTotal;
import org.milyn.edi.unedifact.d04b.common.DTMDateTimePeriod;
import org.milyn.edi.unedifact.d04b.common.LINLineItem;
import org.milyn.edi.unedifact.d04b.common.LOCPlaceLocationIdentification;
import org.milyn.edi.unedifact.d04b.common.NADNameAndAddress;
import org.milyn.edi.unedifact.d04b.common.PIAAdditionalProductId;
import org.milyn.edi.unedifact.d04b.common.QTYQuantity;
import org.milyn.edi.unedifact.d04b.common.RFFReference;
import org.milyn.edi.unedifact.d04b.common.STSStatus;
import org.milyn.edi.unedifact.d04b.common.Uns;
import org.milyn.edi.unedifact.d04b.common.field.C186QuantityDetails;
import org.milyn.edi.unedifact.d04b.common.field.C212ItemNumberIdentification;
import org.milyn.edi.unedifact.d04b.common.field.C270Control;
import org.milyn.edi.unedifact.d04b.common.field.C517LocationIdentification;
import org.milyn.edi.unedifact.d04b.common.field.C5561StatusReason;
import org.milyn.edi.unedifact.d04b.common.field.C601StatusCategory;
import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.unedifact.model.r41.UNB41;
import org.milyn.smooks.edi.unedifact.model.r41.UNEdifactInterchange41;
import org.milyn.smooks.edi.unedifact.model.r41.UNEdifactMessage41;
import org.milyn.smooks.edi.unedifact.model.r41.UNH41;
import org.milyn.smooks.edi.unedifact.model.r41.UNT41;
import org.milyn.smooks.edi.unedifact.model.r41.UNZ41;
import org.milyn.smooks.edi.unedifact.model.r41.types.MessageIdentifier;
import org.milyn.smooks.edi.unedifact.model.r41.types.Party;
import org.milyn.smooks.edi.unedifact.model.r41.types.SyntaxIdentifier;
import org.xml.sax.SAXException;

public class MsconsCounterValueExport {

    /**
     * This is created anew for every execute, so each interchange has its own. UNB and UNZ both
     * use it, and an interchange needs matching control references in its header and trailer.
     */
    private                 String                      m_RefNo;
    /**
     * Running segment count of the message being built. execute resets it to 0 for each
     * device/value pair, countSegment adds to it, and createMessage writes the total into UNT.
     * Counting starts with UNH and ends with UNT, so the number covers the whole message.
     */
    private     int                                     m_SegmentCount      = 0;

    /**
     * Produces at most devInfoList.size() × ival.size() messages. start and end bound the time
     * range of the recorded values read for each pair.
     */
    public void execute(List<DeviceInformationListItem> devInfoList, IMsconsTransferTypeConfigurationItem conf, List<IValue> ival, long start,
            long end, File path) throws IOException, SAXException, SmooksException {
        JanDateTime janDateTime = new JanDateTime(true);
        m_RefNo = MsconsHelper.createRefNo();

        UNEdifactInterchange41 edi = new UNEdifactInterchange41();

        // The same Delimiters object is set on the interchange and passed to write, so headers and
        // body use one set: '+' between fields, ':' between components, an apostrophe after each
        // segment, '?' as escape and '.' as decimal mark.
        Delimiters d = new Delimiters();
        d.setEscape("?");
        d.setComponent(":");
        d.setSegment("'");
        d.setDecimalSeparator(".");
        d.setField("+");
        edi.setInterchangeDelimiters(d);

        String mpsid = conf.getElementSenderMPID().getValue(), mprid = conf.getElementReceiverMPID().getValue(), mpsq = conf
                .getElementSenderQualifier().getValue(), mprq = conf.getElementReceiverQualifier().getValue();

        // Compares against the literal, so a null or any other value gives false and no test
        // indicator.
        boolean test = "true".equals(conf.getElementTest().getValue());

        // When no sender ID is configured on the item, the sender ID and qualifier are read from
        // the MSCONS configuration instead, for UNB and the sender NAD. The receiver values are
        // not replaced.
        if (mpsid == null) {
            // init is called before readConfig so the values are read from the MSCONS
            // configuration.
            Configuration.init("MSCONS");
            mpsid = Configuration.readConfig("user_mscons_mpid");
            mpsq = Configuration.readConfig("user_mscons_mpid_qual");
        }

        // Built once, before the loop, and shared by the interchange and every message. getUNB
        // needs m_RefNo, which was set above.
        UNB41 unb = getUNB(mpsid, mpsq, mprid, mprq, test, janDateTime);

        // Counts only messages that were really added. It gives each message its reference number
        // and becomes the UNZ control count.
        int unhcount = 0;

        MessageIdentifier mi = MsconsHelper.getMessageIdentifier();

        edi.setMessages(new ArrayList<>());

        for (DeviceInformationListItem devInfo : devInfoList) {
            for (IValue iv : ival) {
                // The counter goes up before createMessage runs and goes back down for a pair that
                // yields no message. UNH and UNT of one message share this number.
                unhcount++;
                // Without this reset, UNT of the second message would also count every segment of
                // the first.
                m_SegmentCount = 0;

                UNH41 unh = new UNH41();

                // UNH is counted here, before createMessage, so the UNT total includes it.
                countSegment("UNH");

                unh.setMessageRefNum(String.valueOf(unhcount));
                unh.setMessageIdentifier(mi);

                UNEdifactMessage41 message = createMessage(unh, unb, conf, mpsid, mpsq, devInfo.getDeviceInformation(), iv, start, end, unhcount);

                // createMessage returns null when the OBIS code or the recorded values are
                // missing, or the values cannot be read.
                if (message == null) {
                    // Reuses the number for the next pair. Example: with pairs A, B, C and B
                    // giving null, A gets 1, B is dropped and C gets 2, so the numbers stay
                    // consecutive.
                    unhcount--;
                    continue;
                }

                edi.setInterchangeHeader(unb);
                edi.getMessages().add(message);
            }
        }

        // Setting the header again after the loop means the interchange has it even when no
        // message was added.
        edi.setInterchangeHeader(unb);

        UNZ41 unz = new UNZ41();
        // The control count matches the number of messages, and the control reference matches the
        // one in UNB.
        unz.setControlCount(unhcount);
        unz.setControlRef(m_RefNo);
        edi.setInterchangeTrailer(unz);

        StringWriter ediOutStream = new StringWriter();

        edi.write(ediOutStream, d);

        File p = path;
        // The check is case sensitive. For example, "out" becomes "out.txt", "out.txt" is kept,
        // and "out.TXT" becomes "out.TXT.txt".
        if (!path.getAbsolutePath().endsWith(".txt")) {
            p = new File(path.getAbsolutePath() + ".txt");
        }

        // This overload of FileUtils.writeStringToFile has no charset argument, so the text is
        // written in the platform default encoding.
        FileUtils.writeStringToFile(p, ediOutStream.toString());
    }

    /**
     * Returns null, and discards all segments counted so far, when no OBIS code is found, when no
     * recorded values are in range, or when a StorageException occurs. It expects m_SegmentCount
     * to already include UNH.
     */
    private UNEdifactMessage41 createMessage(final UNH41 unh, final UNB41 unb, final IMsconsTransferTypeConfigurationItem conf,
            final String mpsid, final String mpsq, final DeviceInformation devInfo, final IValue iv, final long start, final long end, final int unhcount) {

        Mscons mscons = new Mscons();
        UNEdifactMessage41 message = new UNEdifactMessage41();
        message.setMessageHeader(unh);
        message.setInterchangeHeader(unb);

        // control total
        CNTControlTotal cnt = new CNTControlTotal();

        countSegment("CNT");

        C270Control c270 = new C270Control();
        c270.setE6069ControlTotalTypeCodeQualifier("36E");
        // The control total is always 1 with qualifier 36E, whatever number of values the message
        // carries.
        c270.setE6066ControlTotalQuantity(BigDecimal.valueOf(1));
        cnt.setC270Control(c270);

        mscons.setCNTControlTotal(Arrays.asList(cnt));

        // beginning of message
        mscons.setBGMBeginningOfMessage(MsconsHelper.createBGM(MsconsHelper.random(30), "7", conf.getElementMessageType().getValue()));

        // BGM takes its document number from MsconsHelper.random(30), function code "7" and the
        // configured message type.
        countSegment("BGM");
        // date time period
        mscons.setDTMDateTimePeriod(MsconsHelper.createDTMPeriod(new ArrayList<>(Arrays.asList(new JanDateTime(DTMFormat.CCYYMMDDHHMMZZZ, "137")))));

        countSegment("DTM");
        // references (Anwendungsinformation und Versionsnummer)
        List<RFFReference> rffList = new ArrayList<>();
        if (conf.getElementAppNo().getValue() != null && !conf.getElementAppNo().getValue().trim().isEmpty()) {
        	rffList.add(MsconsHelper.createRFF("AGI", conf.getElementAppNo().getValue()));
        }
        rffList.add(MsconsHelper.createRFF("Z13", "13017"));

        mscons.setSegmentGroup1(MsconsHelper.createSegmentGroup1(rffList));

        countSegment("RFF", rffList.size());

        // parties (MS und MR)
        List<NADNameAndAddress> nadList = new ArrayList<>();

        // The sender NAD uses mpsid and mpsq, which may come from the MSCONS configuration
        // fallback. The receiver values always come from conf.
        nadList.add(MsconsHelper.createNAD("MS", mpsid, mpsq));
        nadList.add(
                MsconsHelper.createNAD("MR", conf.getElementReceiverMPID().getValue(), conf.getElementReceiverQualifier().getValue()));

        mscons.setSegmentGroup2(MsconsHelper.createSegmentGroup2(nadList, ""));

        countSegment("NAD", nadList.size());

        // section control
        mscons.setUNSSectionControl(new Uns().setE0081("D"));

        countSegment("UNS");

        // SG5 holds the delivery point NAD and one SG6. SG6 holds LOC, the day DTM and the lists
        // for groups 7, 8 and 9, which are attached after the try block.
        SegmentGroup5 sg5 = new SegmentGroup5();
        SegmentGroup6 sg6 = new SegmentGroup6();

        List<SegmentGroup7> sgl7 = new ArrayList<>();
        List<SegmentGroup8> sgl8 = new ArrayList<>();
        List<SegmentGroup9> sgl9 = new ArrayList<>();
        List<SegmentGroup10> sgl10 = new ArrayList<>();

        //SG5
        sg5.setNADNameAndAddress(MsconsHelper.createNAD("DP", null, null));
        countSegment("NAD");
        mscons.setSegmentGroup5(new ArrayList<>(Arrays.asList(sg5)));

        List<DTMDateTimePeriod> dTMDateTimePeriod = new ArrayList<>();

        dTMDateTimePeriod.addAll(MsconsHelper.createDTMPeriod(new ArrayList<>(Arrays.asList(new JanDateTime(DTMFormat.CCYYMMDD, "9")))));
        countSegment("DTM", 1);

        LoopCounter lfd = new LoopCounter(0);

        // Only one LIN is built per message. Its identifier is lfd as it stands after this single
        // next() call.
        lfd.next();

        String devname = "";
        try {

             String metername = "";
             // The meter name comes from the input mapper's mapping for the value's types. When
             // there is no service or the mapping is null or empty, the configured source decides:
             // display name or description. For any other source value, metername stays "".
             IInputMapperService service = devInfo.getLookup().lookup( IInputMapperService.class );
             if( service != null ){
                  devInfo.getDevice().getService( IValuesService.class );
                  devname = service.getMapping( MsconsHelper.getTypes( iv ) );
            }
            if( devname != null && !devname.isEmpty() ) {
                metername = devname;
            } else {
                switch (conf.getElementMeterNumberSource().getValue()) {
                case DEVICENAME:
                    metername = devInfo.getDisplayName();
                    break;
                case DEVICEDESCRIPTION:
                    metername = devInfo.getDescription();
                    break;
                }
            }

            // loc
            LOCPlaceLocationIdentification loc = new LOCPlaceLocationIdentification();

            // The order of counting does not matter. Only the total that reaches UNT counts.
            countSegment("LOC");

            loc.setE3227LocationFunctionCodeQualifier("172");

            C517LocationIdentification c517 = new C517LocationIdentification();
            // The same meter name is used for LOC 172 and for the MG reference below.
            c517.setE3225LocationNameCode(metername);
            loc.setC517LocationIdentification(c517);

            sg6.setLOCPlaceLocationIdentification(loc);

            sg6.setDTMDateTimePeriod(dTMDateTimePeriod);

            // rff
            SegmentGroup7 sg7 = new SegmentGroup7();
            sg7.setRFFReference(MsconsHelper.createRFF("MG", metername));
            sgl7.add(sg7);

            countSegment("RFF - MG", sgl7.size());

            // cci
            SegmentGroup8 sg8Reason = new SegmentGroup8();
            // The reason and the predicate must both be set, since toString is called on their
            // values.
            sg8Reason.setCCICharacteristicClassId(MsconsHelper.createCCI("ACH", conf.getElementReason().getValue().toString()));
            sgl8.add(sg8Reason);

            countSegment("CCI ACH");

            SegmentGroup8 sg8Predicate = new SegmentGroup8();
            sg8Predicate.setCCICharacteristicClassId(MsconsHelper.createCCI("16", conf.getElementPredicate().getValue().toString()));
            sgl8.add(sg8Predicate);

            countSegment("CCI 16");

            SegmentGroup9 sg9 = new SegmentGroup9();

            // lin
            LINLineItem lin = new LINLineItem();

            countSegment("LIN");

            lin.setE1082LineItemIdentifier(lfd.toString());
            sg9.setLINLineItem(lin);

           // pia
            PIAAdditionalProductId pia = new PIAAdditionalProductId();

            countSegment("PIA");

            pia.setE4347ProductIdentifierCodeQualifier("5");

            C212ItemNumberIdentification c212 = new C212ItemNumberIdentification();
            // The OBIS code depends on the value and on the single-transfer setting. It is also
            // used below to choose the date format for each quantity.
            String obis = MsconsHelper.getOBIS(iv, conf.checkTransferTypeSingle().getValue());
            if ( obis == null ){
                return null;
            }
            c212.setE7140ItemIdentifier(obis);

            c212.setE7143ItemTypeIdentificationCode("SRW");

            pia.setC2121ItemNumberIdentification(c212);

            sg9.setPIAAdditionalProductId(Arrays.asList(pia));

            // Reads the recorded values of this device and value within start to end as counter
            // values. An empty list logs a warning naming the device and drops the message.
            FlaggedValueList valueList = new FlaggedValueList( devInfo, iv, new TimeRange(start, end), MSCONS.MsconsType.COUNTER_VALUE );

            if( valueList.isEmpty() ) {
                Logger.getLogger( "MSCONS Counter Value Export" ).log( Level.WARNING, "No or too old recordings. Please synchronize device {0} and try again.", devInfo.getDisplayName() );
                return null;
            }

            // "0.###" with '.' as separator gives at most three decimals and no grouping, whatever
            // the locale. For example, 12345.6 / 1000 = 12.3456 is written as "12.346".
            DecimalFormat df = new DecimalFormat("0.###");
            DecimalFormatSymbols dfs = new DecimalFormatSymbols();
            dfs.setDecimalSeparator('.');
            df.setDecimalFormatSymbols(dfs);

            for( FlaggedValue iVal : valueList.getValues() ) {
                // sg10
                SegmentGroup10 sg10 = new SegmentGroup10();

                QTYQuantity qty = new QTYQuantity();

                countSegment("QTY");

                C186QuantityDetails c186 = new C186QuantityDetails();
                // The value's flag becomes the quantity type qualifier of QTY.
                c186.setE6063QuantityTypeCodeQualifier(iVal.getFlag());
                // The average is used when present. Otherwise, when min is present, min is used if
                // it exceeds max, else max. Otherwise max is used. Each is made absolute and
                // divided by 1000. Example: avg NaN, min 5000 and max 4000 give "5".
                if (!Double.isNaN(iVal.getAvg())) {
                    c186.setE6060Quantity(df.format(Math.abs(iVal.getAvg() / 1000.0)));
                } else if (!Double.isNaN(iVal.getMin())) {
                    if (iVal.getMin() > iVal.getMax()) {
                        c186.setE6060Quantity(df.format(Math.abs(iVal.getMin() / 1000.0)));
                    } else {
                        c186.setE6060Quantity(df.format(Math.abs(iVal.getMax() / 1000.0)));
                    }
                } else {
                    c186.setE6060Quantity(df.format(Math.abs(iVal.getMax() / 1000.0)));
                }

                qty.setC186QuantityDetails(c186);

                sg10.setQTYQuantity(qty);

                DTMFormat qtydtm = null;

                // The short date format needs all three checks to pass. The test below runs after
                // this one, so when both apply, the long format wins.
                if (MsconsHelper.check57(conf.getElementReason().getValue()) && MsconsHelper.check53(obis)
                        && MsconsHelper.check55(obis)) {
                    qtydtm = DTMFormat.CCYYMMDD;
                }

                if (MsconsHelper.check56(conf.getElementReason().getValue()) || MsconsHelper.check54(obis) || MsconsHelper.check52(obis)) {
                    qtydtm = DTMFormat.CCYYMMDDHHMMZZZ;
                }

                // When neither test matches, a SEVERE message is logged and the long format is
                // used.
                if (qtydtm == null) {
                    Logger.getLogger(MsconsCounterValueExport.class.getName()).log(Level.SEVERE, "All conditions failed for qty dtm!");
                    qtydtm = DTMFormat.CCYYMMDDHHMMZZZ;
                }

                // Each value is stamped with its own end date in DTM qualifier 9, in the format
                // chosen above.
                sg10.setDTMDateTimePeriod(MsconsHelper.createDTMPeriod(Arrays.asList(new JanDateTime(iVal.getEndDate(), qtydtm, "9"))));

                countSegment("DTM 9", 1);

                STSStatus sts = new STSStatus();
                // Every quantity gets the same fixed status, category Z33 with reason Z83.
                countSegment("STS");

                C5561StatusReason c556 = new C5561StatusReason();
                sts.setC601StatusCategory(new C601StatusCategory().setE9015StatusCategoryCode("Z33"));
                c556.setE9013StatusReasonDescriptionCode("Z83");
                sts.setC5561StatusReason(c556);

                sg10.setSTSStatus(Arrays.asList(sts));

                // Each value adds one SG10 of three segments: QTY, DTM and STS.
                sgl10.add(sg10);

            }

            // set the segments
            sg9.setSegmentGroup10(sgl10);

            sgl9.add(sg9);
        } catch (StorageException ex) {
            Logger.getLogger(MsconsCounterValueExport.class.getSimpleName()).log(Level.SEVERE, " error getting values: ", ex);
            return null;
        }

        sg6.setSegmentGroup7(sgl7);
        sg6.setSegmentGroup8(sgl8);
        sg6.setSegmentGroup9(sgl9);

        sg5.setSegmentGroup6(Arrays.asList(sg6));

        mscons.setSegmentGroup5(Arrays.asList(sg5));

        UNT41 unt = new UNT41();

        countSegment("UNT");

        // UNT repeats the UNH reference number, as the pair must match.
        unt.setMessageRefNum(String.valueOf(unhcount));
        // Example with AGI present and two values: UNH, CNT, BGM, DTM, 2 RFF, 2 NAD, UNS, NAD,
        // DTM, LOC, RFF, 2 CCI, LIN and PIA make 17, then 6 for the values and 1 for UNT, which
        // gives 24.
        unt.setSegmentCount(m_SegmentCount);

        message.setMessage(mscons);
        message.setMessageTrailer(unt);

        return message;
    }

    private void countSegment(final String label) {
        countSegment(label, 1);
    }

    /**
     * The label is used only in the FINE log line. Only i changes the count.
     */
    private void countSegment(final String label, final int i) {
        m_SegmentCount += i;
        Logger.getLogger(MsconsCounterValueExport.class.getName()).log(Level.FINE, "MSCONS Segments {1} ({0})", new Object[] {label, m_SegmentCount});
    }

    /**
     * The qualifiers are translated through IDHelper's market partner qualifier map before they go
     * into the sender and recipient parties. The header uses syntax UNOC version 3, application
     * reference "EM" and m_RefNo as control reference, which must match UNZ. The test indicator
     * "1" is set only in test mode.
     */
    private UNB41 getUNB( final String mpsid, final String mpsq, final String mprid, final String mprq, final boolean test, final JanDateTime janDateTime ) {
        UNB41 unb = new UNB41();

        Party sender = new Party();

        sender.setCodeQualifier(IDHelper.getMarketPartnerQualifierMap().get(mpsq));
        sender.setId(mpsid);

        Party recv = new Party();
        recv.setCodeQualifier(IDHelper.getMarketPartnerQualifierMap().get(mprq));
        recv.setId(mprid);

        SyntaxIdentifier si = new SyntaxIdentifier();
        si.setVersionNum("3");
        si.setId("UNOC");

        unb.setSyntaxIdentifier(si);
        unb.setSender(sender);
        unb.setRecipient(recv);

        unb.setDate(janDateTime);
        unb.setControlRef(m_RefNo);
        unb.setApplicationRef("EM");

        if (test) {
            unb.setTestIndicator("1");
        }

        return unb;
    }

}
