/*
 * Builds one UN/EDIFACT MSCONS interchange of counter readings and writes it to a text file.
 * execute walks every device against every requested value. For each pair it loads averaged
 * counter readings that carry the true-value qualifier, cuts them into batches of at most 9999,
 * and turns each batch into a message through createMessage. All messages sit under one UNB header
 * built by getUNB. Each message's UNT segment total comes from the instance field m_SegmentCount,
 * which execute resets and counts UNH into before createMessage adds the rest, so that order must
 * hold. The UNZ trailer reports how many messages were actually added.
 */
package de.telranix.plugins.mscons.core.exports;

import de.telranix.pasw.configurationitems.spi.devicelist.DeviceInformationListItem;
import de.telranix.pasw.database.DeviceInformation;
import de.telranix.pasw.device.core.api.storage.StorageException;
import de.telranix.pasw.device.core.service.api.services.IInputMapperService;
import de.telranix.pasw.device.core.service.api.services.IValuesService;
import de.telranix.pasw.value.core.api.IValue;
import de.telranix.plugins.mscons.core.Configuration;
import de.telranix.plugins.mscons.core.MsconsHelper;
import de.telranix.plugins.mscons.core.api.IMsconsTransferTypeConfigurationItem;
import de.telranix.plugins.mscons.core.exports.enums.DTMFormat;
import de.telranix.plugins.mscons.core.helper.IDHelper;
import de.telranix.plugins.mscons.core.helper.JanDateTime;
import de.telranix.plugins.mscons.core.helper.StatisticalMeasurementValueQualifier;
import de.telranix.plugins.mscons.core.helper.StatisticalValue;
import de.telranix.plugins.mscons.core.helper.StatisticalValuePack;
import de.telranix.plugins.mscons.core.helper.ValueRepository;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.milyn.SmooksException;
import org.milyn.edi.unedifact.d04b.MSCONS.Mscons;
import org.milyn.edi.unedifact.d04b.MSCONS.SegmentGroup10;
import org.milyn.edi.unedifact.d04b.MSCONS.SegmentGroup5;
import org.milyn.edi.unedifact.d04b.MSCONS.SegmentGroup6;
import org.milyn.edi.unedifact.d04b.MSCONS.SegmentGroup7;
import org.milyn.edi.unedifact.d04b.MSCONS.SegmentGroup8;
import org.milyn.edi.unedifact.d04b.MSCONS.SegmentGroup9;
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

public class Mscons13017CounterValueExport {

    private static final Logger LOGGER = Logger.getLogger(Mscons13017CounterValueExport.class.getName());

    /**
     * Running segment count of the message being built. execute resets it for each message,
     * countSegment raises it, and createMessage copies it into UNT at the end. Because it lives on
     * the instance, one instance can build only one message at a time.
     */
    private int m_SegmentCount = 0;

    /**
     * start and end are nanosecond timestamps bounding the readings, and refNo becomes both the
     * UNB and the UNZ control reference. A StorageException for one device and value is logged and
     * that pair is skipped, while file and serialization errors propagate to the caller.
     */
    public void execute(List<DeviceInformationListItem> devInfoList, IMsconsTransferTypeConfigurationItem conf,
            List<IValue> ival,
            long start, long end, File path, String refNo) throws IOException, SAXException, SmooksException {

        JanDateTime janDateTime = new JanDateTime(true);

        UNEdifactInterchange41 edi = new UNEdifactInterchange41();
        // The same delimiters are declared on the interchange and passed to edi.write below, so
        // the header and segment text use one set.
        Delimiters d = new Delimiters();
        d.setEscape("?");
        d.setComponent(":");
        d.setSegment("'");
        d.setDecimalSeparator(".");
        d.setField("+");
        edi.setInterchangeDelimiters(d);

        String mpsid = conf.getElementSenderMPID().getValue();
        String mprid = conf.getElementReceiverMPID().getValue();
        String mpsq = conf.getElementSenderQualifier().getValue();
        String mprq = conf.getElementReceiverQualifier().getValue();
        // Only the exact string "true" turns on the UNB test indicator; any other value, including
        // null, leaves it off.
        boolean test = "true".equals(conf.getElementTest().getValue());

        // With no configured sender ID, both the ID and its qualifier come from the stored MSCONS
        // configuration, even if a sender qualifier was configured. UNB and the sender NAD use them.
        if (mpsid == null) {
            Configuration.init("MSCONS");
            mpsid = Configuration.readConfig("user_mscons_mpid");
            mpsq = Configuration.readConfig("user_mscons_mpid_qual");
        }

        // The UNB is built once and shared by every message. Its sender may come from the stored
        // configuration above, while the receiver always comes from conf.
        UNB41 unb = getUNB(mpsid, mpsq, mprid, mprq, test, janDateTime, refNo);

        // unhcount numbers messages from 1. After numbers taken by skipped messages are given
        // back, it equals the number of messages in the interchange, which UNZ reports.
        int unhcount = 0;
        // Message Type
        MessageIdentifier mi = MsconsHelper.getMessageIdentifier();

        edi.setMessages(new ArrayList<>());

        for (DeviceInformationListItem devInfo : devInfoList) {

            for (IValue iv : ival) {
                DeviceInformation deviceInformation = devInfo.getDeviceInformation();
                
                List<StatisticalValue> values;
                try {
                    values = getCounterValues(deviceInformation, iv, start, end);
                } catch (StorageException ex) {
                    LOGGER.log(Level.SEVERE, " error getting values: ", ex);
                    continue;
                }
                
                // With 20000 readings this yields batches of 9999, 9999 and 2, each becoming its
                // own message. No readings gives one empty batch, so a message without QTY groups
                // is still produced when an OBIS code exists.
                List<List<StatisticalValue >> batches = partitionList(values, 9999);
                
                if (batches.isEmpty()) {
                    continue;
                }
                
                for (List<StatisticalValue > batch : batches) {
                    
                    if (batch.isEmpty() && batches.size() > 1) {
                        continue;
                    }
                    
                    unhcount++;
                    // Resetting before UNH is counted makes each UNT total cover only its own
                    // message, starting at 1 for UNH; createMessage relies on this.
                    m_SegmentCount = 0;
                    // Create UNH Segment
                    UNH41 unh = new UNH41();
                    countSegment("UNH");
                    unh.setMessageRefNum(String.valueOf(unhcount));
                    unh.setMessageIdentifier(mi);

                    String meterName = getMeterName(deviceInformation, iv, conf);

                    String obis = MsconsHelper.getOBIS(iv, conf.checkTransferTypeSingle().getValue());

                    if (obis == null) {
                        // no OBIS code for this value: no message is written
                        unhcount--;
                        continue;
                    }

                    // The running unhcount is passed in so that UNT repeats this message's UNH
                    // reference number.
                    UNEdifactMessage41 message = createMessage(unh, unb, conf, mpsid, mpsq, meterName, obis, batch, unhcount);

                    edi.setInterchangeHeader(unb);
                    edi.getMessages().add(message);
                }
            }
        }

        // Setting the header again here covers the case where no message was added, so the
        // interchange still has its UNB when written.
        edi.setInterchangeHeader(unb);

        UNZ41 unz = new UNZ41();
        unz.setControlCount(unhcount);
        unz.setControlRef(refNo);
        edi.setInterchangeTrailer(unz);

        StringWriter ediOutStream = new StringWriter();
        edi.write(ediOutStream, d);
        // A path not ending in ".txt" gets the suffix appended, so "out" is written as "out.txt".
        // The text is stored as ISO-8859-1, and an existing file is replaced.
        File p = path;
        if(!path.getAbsolutePath().endsWith(".txt")) p = new File(path.getAbsolutePath()+".txt");
        
        try (FileWriter fw = new FileWriter(p, StandardCharsets.ISO_8859_1)) {
            fw.write(ediOutStream.toString());
        }
    }

    /**
     * The input mapper's mapping for the value's types wins. Only when no mapper is found, or it
     * returns null or an empty name, is the configured meter number source used, picking the
     * device display name or description. If the source matches neither case, the name stays null
     * or empty and goes into LOC and RFF MG as it is.
     */
    private String getMeterName(DeviceInformation devInfo, IValue iv, IMsconsTransferTypeConfigurationItem conf) {
        /*
         * Get MeterName for value
         */
        String devname = "";
        IInputMapperService service = devInfo.getLookup().lookup(IInputMapperService.class);
        if (service != null) {
            devInfo.getDevice().getService(IValuesService.class);

            devname = service.getMapping(MsconsHelper.getTypes(iv));
        }

        if (devname == null || devname.isEmpty()) {
            switch (conf.getElementMeterNumberSource().getValue()) {
                case DEVICENAME -> {
                    devname = devInfo.getDisplayName();
                }
                case DEVICEDESCRIPTION -> {
                    devname = devInfo.getDescription();
                }
            }
        }
        return devname;
    }

    /**
     * A new batch starts only when another value arrives and the current one is full, so no empty
     * batch trails a full one. A non-positive size is rejected before any work.
     */
    private List<List<StatisticalValue>> partitionList(List<StatisticalValue > source, int batchSize) {
        if (batchSize <= 0) {
            throw new IllegalArgumentException("Batchsize must be greater than 0.");
        }
        List<List<StatisticalValue >> batches = new ArrayList<>();
        List<StatisticalValue > currentBatch = new ArrayList<>();
        for (StatisticalValue v : source) {
            if (currentBatch.size() >= batchSize) {
                batches.add(currentBatch);
                currentBatch = new ArrayList<>();
            }
            currentBatch.add(v);
        }
        if (!currentBatch.isEmpty()) {
            batches.add(currentBatch);
        }
        // always add at least one batch even if it is empty,
        // so a message without values is still written
        if (batches.isEmpty()) {
            batches.add(new ArrayList<>());
        }
        return batches;
    }

    /**
     * The stored-value query starts 15,000,000 ns before the window, while averaging uses the
     * exact window. Only readings qualified as true values are kept, so every QTY later carries
     * that qualifier. The list comes from toList and cannot be modified.
     */
    private List<StatisticalValue> getCounterValues(DeviceInformation devInfo, IValue iv, long startTimestampNanos, long endTimestampNanos) throws StorageException {
        ValueRepository vr = new ValueRepository();
        StatisticalValuePack svp = vr.getValues(devInfo, iv, startTimestampNanos - 15000000l, endTimestampNanos, 0);
        return svp.getAvgCounterValues(startTimestampNanos, endTimestampNanos)
                .stream()
                .filter(it -> it.getQualifier() == StatisticalMeasurementValueQualifier.TRUE_VALUE)
                .toList();
    }


    /**
     * Segments are added in MSCONS order: BGM, DTM, the RFF group, the NAD group and UNS. Then
     * comes one delivery-point NAD holding one LOC group with the meter reference, and a single
     * LIN/PIA line carrying one QTY/DTM/STS group per reading. Each countSegment call matches one
     * emitted segment, so adding or removing a segment needs a matching count change, or UNT will
     * be wrong. Without an AGI reference the total is 13 plus 3 per reading, for example 30010 for
     * a full batch of 9999.
     */
    private UNEdifactMessage41 createMessage(UNH41 unh, UNB41 unb, IMsconsTransferTypeConfigurationItem conf, String mpsid, String mpsq, String meterName, String obis, List<StatisticalValue> counterValues, int unhcount) {
        // MSCONS Message Vorbereiten
        Mscons mscons = new Mscons();

        // Create Message for Interchange
        UNEdifactMessage41 message = new UNEdifactMessage41();
        message.setMessageHeader(unh);
        message.setInterchangeHeader(unb);

        // Beginning Of Message
        mscons.setBGMBeginningOfMessage(MsconsHelper.createBGM(MsconsHelper.random(30), "7", conf.getElementMessageType().getValue()));

        countSegment("BGM");

        mscons.setDTMDateTimePeriod(MsconsHelper.createDTMPeriod(new ArrayList<>(Arrays.asList(new JanDateTime(DTMFormat.CCYYMMDDHHMMZZZ, "137")))));

        countSegment("DTM");

        List<RFFReference> rffList = new ArrayList<>();
        // An AGI reference is added only when the application number is set and not blank after
        // trimming; the 13017 reference is always added after it.
        if (conf.getElementAppNo().getValue() != null && !conf.getElementAppNo().getValue().trim().isEmpty()) {
            rffList.add(MsconsHelper.createRFF("AGI", conf.getElementAppNo().getValue()));
        }

        // Message Type Segment (Mandatory)
        rffList.add(MsconsHelper.createRFF("Z13", "13017"));
        mscons.setSegmentGroup1(MsconsHelper.createSegmentGroup1(rffList));
        // RFF and NAD are counted by list size, so the optional AGI reference is counted only when
        // present.
        countSegment("RFF", rffList.size());
        
        List<NADNameAndAddress> nadList = new ArrayList<>();
        nadList.add(MsconsHelper.createNAD("MS", mpsid, mpsq));
        // The receiver NAD reads conf directly, while the sender NAD uses mpsid and mpsq, which
        // may have come from the stored configuration.
        nadList.add(MsconsHelper.createNAD("MR", conf.getElementReceiverMPID().getValue(), conf.getElementReceiverQualifier().getValue()));

        mscons.setSegmentGroup2(MsconsHelper.createSegmentGroup2(nadList, ""));
        countSegment("NAD", nadList.size());

        // Segment 5
        mscons.setUNSSectionControl(new Uns().setE0081("D"));
        countSegment("UNS");
        
        SegmentGroup5 sg5 = new SegmentGroup5();
        // The delivery-point NAD is built with no ID or qualifier.
        sg5.setNADNameAndAddress(MsconsHelper.createNAD("DP", null, null));
        countSegment("NAD");
        mscons.setSegmentGroup5(new ArrayList<>(Arrays.asList(sg5)));

        SegmentGroup6 sg6 = new SegmentGroup6();

        List<SegmentGroup7> sgl7 = new ArrayList<>();
        List<SegmentGroup8> sgl8 = new ArrayList<>();
        List<SegmentGroup9> sgl9 = new ArrayList<>();
        List<SegmentGroup10> sgl10 = new ArrayList<>();

        // The LIN line item number is the counter's text after one advance; each message has
        // exactly one LIN.
        LoopCounter lfd = new LoopCounter(0);
        lfd.next();

        LOCPlaceLocationIdentification loc = new LOCPlaceLocationIdentification();
        countSegment("LOC");
        loc.setE3227LocationFunctionCodeQualifier("172");
        C517LocationIdentification c517 = new C517LocationIdentification();
        c517.setE3225LocationNameCode(meterName);
        loc.setC517LocationIdentification(c517);

        sg6.setLOCPlaceLocationIdentification(loc);

        // Segment 7
        SegmentGroup7 sg7 = new SegmentGroup7();
        sg7.setRFFReference(MsconsHelper.createRFF("MG", meterName));
        sgl7.add(sg7);

        countSegment("RFF - MG", sgl7.size());
        // Segment 9

        SegmentGroup9 sg9 = new SegmentGroup9();

        LINLineItem lin = new LINLineItem();

        countSegment("LIN");
        lin.setE1082LineItemIdentifier(lfd.toString());

        sg9.setLINLineItem(lin);

        PIAAdditionalProductId pia = new PIAAdditionalProductId();
        countSegment("PIA");
        pia.setE4347ProductIdentifierCodeQualifier("5");
        C212ItemNumberIdentification c212 = new C212ItemNumberIdentification();

        c212.setE7140ItemIdentifier(obis);
        c212.setE7143ItemTypeIdentificationCode("SRW");

        pia.setC2121ItemNumberIdentification(c212);

        sg9.setPIAAdditionalProductId(Arrays.asList(pia));

        // Readings are divided by 1000 and written as absolute values with at most three decimals
        // and a '.' separator, whatever the locale, dropping trailing zeros. 1234567 becomes
        // "1234.567", -2500 becomes "2.5" and 5000 becomes "5".
        DecimalFormat df = new DecimalFormat("0.###");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(dfs);

        for(StatisticalValue val : counterValues){
            SegmentGroup10 sg10 = new SegmentGroup10();
            QTYQuantity qty = new QTYQuantity();
            countSegment("QTY");
            C186QuantityDetails c186 = new C186QuantityDetails();
            c186.setE6063QuantityTypeCodeQualifier(StatisticalMeasurementValueQualifier.getMSCONSValueQualifierString(val.getQualifier()));
            c186.setE6060Quantity(df.format(Math.abs(val.getValue()/1000.0)));
            qty.setC186QuantityDetails(c186);
            sg10.setQTYQuantity(qty);
            // Each reading's own timestamp goes into a DTM with qualifier 9, which is counted
            // apart from its QTY and STS.
            sg10.setDTMDateTimePeriod(MsconsHelper.createDTMPeriod(Arrays.asList(new JanDateTime(val.getMeasurementEpochTimeStampNanos(), DTMFormat.CCYYMMDDHHMMZZZ, "9"))));
            countSegment("DTM 9", 1);
            STSStatus sts = new STSStatus();
            countSegment("STS");
            C5561StatusReason c556 = new C5561StatusReason();
            // Every reading gets the same STS, with category Z33 and reason Z83.
            sts.setC601StatusCategory(
                new C601StatusCategory().setE9015StatusCategoryCode("Z33")
            );
            c556.setE9013StatusReasonDescriptionCode("Z83");
            sts.setC5561StatusReason(c556);
            sg10.setSTSStatus(List.of(sts));
            sgl10.add(sg10);
        }

        sg9.setSegmentGroup10(sgl10);

        sgl9.add(sg9);

        sg6.setSegmentGroup7(sgl7);
        // Group 8 is never filled; it is set to an empty list.
        sg6.setSegmentGroup8(sgl8);
        sg6.setSegmentGroup9(sgl9);

        sg5.setSegmentGroup6(List.of(sg6));
       
        mscons.setSegmentGroup5(List.of(sg5));


        // Message End
        UNT41 unt = new UNT41();
        // UNT counts itself. For a message with one AGI reference and one reading, the total is
        // 17.
        countSegment("UNT");
        // The count is read only after every segment, UNT included, has been counted, and UNT's
        // reference number repeats the UNH one.
        unt.setMessageRefNum(String.valueOf(unhcount));
        unt.setSegmentCount(m_SegmentCount);

        message.setMessage(mscons);
        message.setMessageTrailer(unt);
        return message;
    }

    /**
     * Adds i to the running total and logs it at FINE level; the pattern prints the new total
     * before the label.
     */
    private void countSegment(String label, int i) {
        m_SegmentCount += i;
        LOGGER.log(Level.FINE, "MSCONS Segments {1} ({0})", new Object[]{label, m_SegmentCount});

    }

    private void countSegment(String label) {
        countSegment(label,1);
    }

    /**
     * Syntax UNOC version 3 and application reference VL are fixed. Sender and recipient code
     * qualifiers are translated from the configured qualifiers through IDHelper's market partner
     * map, while the IDs are used as given. The test indicator is set to 1 only when test is true
     * and is otherwise left unset.
     */
    private UNB41 getUNB(String mpsid, String mpsq, String mprid, String mprq, boolean test, JanDateTime janDateTime, String refNo) {
        UNB41 unb = new UNB41();

        // Syntax Identifier
        SyntaxIdentifier si = new SyntaxIdentifier();
        si.setVersionNum("3");
        si.setId("UNOC");
        unb.setSyntaxIdentifier(si);

        // Sender
        Party sender = new Party();
        sender.setCodeQualifier(IDHelper.getMarketPartnerQualifierMap().get(mpsq));
        sender.setId(mpsid);
        unb.setSender(sender);

        // Recipient
        Party recv = new Party();
        recv.setCodeQualifier(IDHelper.getMarketPartnerQualifierMap().get(mprq));
        recv.setId(mprid);
        unb.setRecipient(recv);

        // Datum / Zeit
        unb.setDate(janDateTime);

        // UNB Control Reference
        unb.setControlRef(refNo);
        // Application Reference
        unb.setApplicationRef("VL");

        if (test) {
            unb.setTestIndicator("1");
        }
        return unb;
    }
}
