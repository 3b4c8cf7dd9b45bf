/*
 * Builds one UN/EDIFACT MSCONS interchange of load values for every pair of device and value over
 * a time range, and writes it as a text file. execute reads sender and receiver identities, builds
 * a single UNB header, then for each pair fetches per-slot values, splits them into batches of at
 * most 9999 and turns each non-empty batch into its own message with createMessage. While a
 * message is built, countSegment adds to the instance field m_SegmentCount, and the UNT trailer
 * takes the final total, so execute calls on one instance must not overlap. The whole interchange
 * is serialized in memory before the file is opened.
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

public class MsconsLoadExport {

    private static final Logger LOGGER = Logger.getLogger(MsconsLoadExport.class.getName());

    /**
     * Segments in the message being built, counting both its UNH and its UNT; execute resets it to
     * zero per message and createMessage copies it into the UNT.
     */
    private int m_SegmentCount = 0;
    
    /**
     * start and end are passed on as nanosecond timestamps; refNo is the control reference of both
     * UNB and UNZ, and the file goes to path with ".txt" added when missing.
     */
    public void execute(List<DeviceInformationListItem> devInfoList, 
            IMsconsTransferTypeConfigurationItem conf, List<IValue> ival, 
            long start, long end, File path, String refNo) 
            throws IOException, SAXException, SmooksException {
        // Created once, so the UNB header carries a single preparation timestamp for the whole
        // interchange.
        final JanDateTime janDateTime = new JanDateTime(true);
     
        final UNEdifactInterchange41 edi = new UNEdifactInterchange41();

        // The same delimiter set is handed to edi.write at the end, so the header and the
        // serialized text agree on escape, component, segment, decimal and field characters.
        final Delimiters d = new Delimiters();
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
        // Only the exact string "true" turns the test flag on; null or any other text leaves the
        // UNB without a test indicator.
        boolean test = "true".equals(conf.getElementTest().getValue());

        // Read user mpid from configuration; UNB and the sender NAD use it
        if (mpsid == null) {
            // Taken only when the configured sender id is null; then both id and qualifier come
            // from the stored "MSCONS" configuration, replacing any configured qualifier. An empty
            // but non-null id is kept.
            Configuration.init("MSCONS");
            mpsid = Configuration.readConfig("user_mscons_mpid");
            mpsq = Configuration.readConfig("user_mscons_mpid_qual");
        }

        // Built once and shared by the interchange and every message.
        final UNB41 unb = getUNB(mpsid, mpsq, mprid, mprq, test, janDateTime, refNo);
        final MessageIdentifier mi = MsconsHelper.getMessageIdentifier();

        // Running message number: incremented before each message, so the first is 1; it becomes
        // the UNH and UNT reference and the UNZ message count.
        int unhcount = 0;
        edi.setMessages(new ArrayList<>());
        
        // for each device
        for (DeviceInformationListItem devInfo : devInfoList) {
            // for each ivalue
            for(IValue iv : ival) {
                DeviceInformation deviceInformation = devInfo.getDeviceInformation();
                
                List<StatisticalValue> values;
                try {
                    // get statistical values from repository
                    values = this.getLoadValues(deviceInformation, iv, start, end);
                } catch (StorageException ex) {
                    LOGGER.log(Level.SEVERE, " error getting values: ", ex);
                    // A storage failure drops only this device and value pair; the loop goes on
                    // and the file is still written.
                    continue;
                }
                
                // we're limited to 9999 segment groups for SG10 so create more than one MSCONS message if necessary
                List<List<StatisticalValue>> batches = partitionList(values, 9999);
                if (batches.isEmpty()) {
                    // nothing to do
                    continue;
                }
                
                // create a MSCONS message for each batch
                for(List<StatisticalValue> batch : batches) {
                    // An empty batch has no first and last value for the period, so it makes no message.
                    if (batch.isEmpty()) {
                        continue;
                    }
                    // Numbering and counter reset happen before any segment is counted, so each
                    // UNT counts only its own message, starting with its UNH.
                    unhcount++;
                    this.m_SegmentCount = 0;
                    //message start
                    final UNH41 unh = new UNH41();
                    countSegment("UNH");
                    unh.setMessageRefNum(String.valueOf(unhcount));
                    unh.setMessageIdentifier(mi);
                    
                    // Meter name and OBIS depend only on the pair, so every batch of one pair gets
                    // the same LOC and PIA.
                    final String meterName = getMeterName(deviceInformation, iv, conf);
                    final String obis = MsconsHelper.getOBIS(iv, conf.checkTransferTypeSingle().getValue());
                    UNEdifactMessage41 message = createMessage(unh, unb, conf, mpsid, mpsq, meterName, obis, batch, unhcount);
                    edi.setInterchangeHeader(unb);
                    edi.getMessages().add(message);
                }
            }
        }
        // Set again after the loop so the interchange has a header even when no message was added.
        edi.setInterchangeHeader(unb);
        final UNZ41 unz = new UNZ41();
        unz.setControlRef(refNo);
        // Equals the number of non-empty batches over all pairs; for example one pair with 10000
        // values (two batches) and one with 5 values (one batch) gives 3.
        unz.setControlCount(unhcount);
        edi.setInterchangeTrailer(unz);

        final StringWriter ediOutStream = new StringWriter();
        // Serializing before the FileWriter opens means a failure here neither creates nor
        // truncates the output file.
        edi.write(ediOutStream, d);

        File p = path;
        // The check is case-sensitive: "/out/load" and "/out/load.TXT" both get ".txt" appended,
        // while "/out/load.txt" is used as is.
        if (!path.getAbsolutePath().endsWith(".txt")) {
            p = new File(path.getAbsolutePath() + ".txt");
        }
        // ISO-8859-1 is the character set of the UNOC syntax identifier written in the UNB.
        try (FileWriter fw = new FileWriter(p, StandardCharsets.ISO_8859_1)) {
            fw.write(ediOutStream.toString());
        }
    }
   
    /**
     * The fetch starts 15L*1000L*1000L = 15,000,000 ns before start, while the streamlined result
     * is cut to the original start and end, so the wider bound only affects what is read.
     */
    private List<StatisticalValue> getLoadValues(DeviceInformation devInfo, IValue iv, 
            long startTimestampNanos, long endTimestampNanos) throws StorageException {
        ValueRepository vr = new ValueRepository();
        // we need the avg values here...        
        StatisticalValuePack svp = vr.getValues(devInfo, iv, startTimestampNanos-(15L*1000L*1000L), endTimestampNanos, 900);
        // ... and we want 15 min values for every slot
        return svp.getStreamlinedAvgLoadValues15MinSlots(startTimestampNanos, endTimestampNanos);
    }
    
    /**
     * Splits source into consecutive lists of at most batchSize, keeping order: 20000 values with
     * size 9999 give 9999, 9999 and 2; exactly 9999 give one batch. An empty source yields one
     * empty list, never an empty result, and a size of zero or less throws.
     */
    private List<List<StatisticalValue>> partitionList(List<StatisticalValue> source, int batchSize) {
        if (batchSize<=0) {
               throw new IllegalArgumentException("Batchsize must be greater than 0.");
        }
        List<List<StatisticalValue>> batches = new ArrayList<>();

        List<StatisticalValue> currentBatch = new ArrayList<>();
        for (StatisticalValue v : source) {
            // A batch is closed only when another element needs room, so no empty batch is left at
            // the end.
            if (currentBatch.size()>=batchSize) {
                    batches.add(currentBatch);
                    currentBatch = new ArrayList<>();
            }
            currentBatch.add(v);
        }
        if (!currentBatch.isEmpty()) {
            batches.add(currentBatch);
        }
        if (batches.isEmpty()) {
           batches.add(new ArrayList<>());
        }
        return batches;
    }
        
    /**
     * A non-empty mapping from the device's input mapper service wins; otherwise the configured
     * source picks display name or description.
     */
    private String getMeterName(DeviceInformation devInfo, IValue iv, IMsconsTransferTypeConfigurationItem conf) {
        String devname = "";
        String metername = "";
        
        IInputMapperService service = devInfo.getLookup().lookup(IInputMapperService.class);
        if (service != null) {
            devInfo.getDevice().getService(IValuesService.class);
            devname = service.getMapping(MsconsHelper.getTypes(iv));
        }
        if (devname != null && !devname.isEmpty()) {
            metername = devname;
        } else {
            // A switch expression on an enum throws NullPointerException when the configured
            // source is null.
            metername = switch(conf.getElementMeterNumberSource().getValue()) {
                case DEVICENAME -> devInfo.getDisplayName();
                case DEVICEDESCRIPTION -> devInfo.getDescription();
            };
        }
        return metername;
    }

    /**
     * Builds one message body in segment order BGM, DTM, RFF, NAD, UNS, NAD DP, DTM period, LOC,
     * LIN, PIA, then QTY, two DTM and STS per value, and UNT, counting each one as created. With
     * two RFF and one value the UNT count is 19, and each further value adds 4. loadValues must
     * not be empty.
     */
    private UNEdifactMessage41 createMessage(final UNH41 unh, final UNB41 unb, final IMsconsTransferTypeConfigurationItem conf, final String mpsid, final String mpsq, final String meterName, final String obis, List<StatisticalValue> loadValues, int unhcount) {
        final Mscons mscons = new Mscons();
        final UNEdifactMessage41 message = new UNEdifactMessage41();
        message.setMessageHeader(unh);
        message.setInterchangeHeader(unb);
        
        // message type and message function
        countSegment("BGM");
        // The generation timestamp (qualifier 137) is built with no explicit time argument, unlike
        // the period timestamps below.
        mscons.setDTMDateTimePeriod(MsconsHelper.createDTMPeriod(new ArrayList<JanDateTime>(Arrays.asList(new JanDateTime(DTMFormat.CCYYMMDDHHMMZZZ, "137")))));

        //dtm time of generation 137
        countSegment("DTM");

        //create segment group 1 for references
        final List<RFFReference> rffList = new ArrayList<>();
        // reference to beginning document by message type:        
        // SG 1 References
        switch (conf.checkTransferTypeSingle().getValue()) {
            // LOAD and LOAD_13018 share the 13018 reference and BGM code "7"; LOAD_13025 uses
            // 13025 and "Z48"; any other type adds neither this RFF nor a BGM.
            case LOAD: 
            case LOAD_13018:
                rffList.add(MsconsHelper.createRFF("Z13", "13018"));
                mscons.setBGMBeginningOfMessage(MsconsHelper.createBGM(MsconsHelper.random(30), "7", conf.getElementMessageType().getValue()));
                break;
            case LOAD_13025:
                rffList.add(MsconsHelper.createRFF("Z13", "13025"));
                mscons.setBGMBeginningOfMessage(MsconsHelper.createBGM(MsconsHelper.random(30), "Z48", conf.getElementMessageType().getValue()));
                break;
            default:
                break;
        }

        // SG 1 application reference
        if (conf.getElementAppNo().getValue() != null && !conf.getElementAppNo().getValue().trim().isEmpty()) {
            rffList.add(MsconsHelper.createRFF("AGI", conf.getElementAppNo().getValue()));
        }
        mscons.setSegmentGroup1(MsconsHelper.createSegmentGroup1(rffList));
        // Counts however many RFF entries were collected, from zero to two.
        countSegment("RFF", rffList.size()); 
        
        //create segment group 2 for partners sender
        List<NADNameAndAddress> nadList = new ArrayList<>();
        nadList.add(MsconsHelper.createNAD("MS", mpsid, mpsq));
        countSegment("NAD MS");
        // Receiver data comes straight from the configuration; only the sender NAD can carry the
        // fallback values read in execute.
        nadList.add(MsconsHelper.createNAD("MR", conf.getElementReceiverMPID().getValue(), conf.getElementReceiverQualifier().getValue()));
        mscons.setSegmentGroup2(MsconsHelper.createSegmentGroup2(nadList, ""));
        countSegment("NAD MR");
        // UNS with "D" separates the header section from the detail section.
        mscons.setUNSSectionControl(new Uns().setE0081("D"));
        countSegment("UNS");

        //SG 6 to SG10 create Details by energy consumption and power per time range
        SegmentGroup6 sg6 = new SegmentGroup6();
        List<SegmentGroup7> sgl7 = new ArrayList<>();
        List<SegmentGroup8> sgl8 = new ArrayList<>();
        List<SegmentGroup9> sgl9 = new ArrayList<>();
        List<SegmentGroup10> sgl10 = new ArrayList<>();
        // SG5
        final SegmentGroup5 sg5 = new SegmentGroup5();
        sg5.setNADNameAndAddress(MsconsHelper.createNAD("DP", null, null));
        countSegment("NAD (DP)");
        // Set here so SG5 is in place early; it is replaced at the end by a list holding the same
        // sg5 once its SG6 is attached.
        mscons.setSegmentGroup5(new ArrayList<>(Arrays.asList(sg5)));
        // create DTM (163,164)
        List<DTMDateTimePeriod> dTMDateTimePeriod = new ArrayList<>();

        StatisticalValue firstValue = loadValues.get(0);
        // The period's start and end use the same formulas as the first value's 163 and the last
        // value's 164 below, so it spans exactly the slots in this batch.
        long startTimestampNanos = firstValue.getMeasurementEpochTimeStampNanos()+firstValue.getMeasurementSlotDeltaTimestampNanos();
        long endTimestampNanos = loadValues.get(loadValues.size()-1).getMeasurementEpochTimeStampNanos();
        ArrayList<JanDateTime> dtmList = new ArrayList<>(Arrays.asList(
                new JanDateTime(startTimestampNanos, DTMFormat.CCYYMMDDHHMMZZZ, "163"),
                new JanDateTime(endTimestampNanos, DTMFormat.CCYYMMDDHHMMZZZ, "164")
        ));
        dTMDateTimePeriod.addAll(MsconsHelper.createDTMPeriod(dtmList));
        countSegment("DTM Period 163 164", dtmList.size());

        // running "zeitreihennummer"
        LoopCounter lfd = new LoopCounter(0);
        // There is one LIN per message, so every message numbers its time series from the same
        // starting value.
        lfd.next(); // adjust counter to 1

        // create LOCATION segment with location qualifier 172
        LOCPlaceLocationIdentification loc = new LOCPlaceLocationIdentification();
        countSegment("LOC");
        loc.setE3227LocationFunctionCodeQualifier("172"); //meterName qualifier
        C517LocationIdentification c517 = new C517LocationIdentification();
        c517.setE3225LocationNameCode(meterName);
        loc.setC517LocationIdentification(c517);
        sg6.setLOCPlaceLocationIdentification(loc);
        sg6.setDTMDateTimePeriod(dTMDateTimePeriod);

        // own SG9 for every OBIS Code...
        SegmentGroup9 sg9 = new SegmentGroup9();
        LINLineItem lin = new LINLineItem();
        countSegment("LIN");
        lin.setE1082LineItemIdentifier(lfd.toString()); //LIN -> Zeitreihennummer (lfd)
        sg9.setLINLineItem(lin);
        //PIA Segments to specify product (OBIS)
        PIAAdditionalProductId pia = new PIAAdditionalProductId();
        countSegment("PIA");
        // Product qualifier "5" with item type "SRW" marks the identifier as the OBIS code.
        pia.setE4347ProductIdentifierCodeQualifier("5");
        C212ItemNumberIdentification c212 = new C212ItemNumberIdentification();
        c212.setE7140ItemIdentifier(obis);
        c212.setE7143ItemTypeIdentificationCode("SRW");
        pia.setC2121ItemNumberIdentification(c212);
        sg9.setPIAAdditionalProductId(List.of(pia));
        
        // Value per timestamp in segment groups
        DecimalFormat df = new DecimalFormat("0.###");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(dfs);
        for (StatisticalValue val : loadValues) {
            // Value per 15 min timeslot
            // create segmentgroup 10
            SegmentGroup10 sg10 = new SegmentGroup10();
            //create QTY
            QTYQuantity qty = new QTYQuantity();
            countSegment("QTY");
            C186QuantityDetails c186 = new C186QuantityDetails();
            // The QTY qualifier is mapped from each value's own qualifier, so slots in one message
            // can differ.
            c186.setE6063QuantityTypeCodeQualifier(StatisticalMeasurementValueQualifier.getMSCONSValueQualifierString(val.getQualifier()));
            // divide by 1000 and use the absolute value
            c186.setE6060Quantity(df.format(Math.abs(val.getValue() / 1000.0d)));
            qty.setC186QuantityDetails(c186);
            sg10.setQTYQuantity(qty);
            // Per slot, 163 is the timestamp plus the slot delta and 164 the plain timestamp.
            sg10.setDTMDateTimePeriod(MsconsHelper.createDTMPeriod(
                Arrays.asList(
                        new JanDateTime(val.getMeasurementEpochTimeStampNanos()+val.getMeasurementSlotDeltaTimestampNanos(), DTMFormat.CCYYMMDDHHMMZZZ, "163"),
                        new JanDateTime(val.getMeasurementEpochTimeStampNanos(), DTMFormat.CCYYMMDDHHMMZZZ, "164")
                )
            ));
            countSegment("DTM 163 164", 2);
            // createSTSStatus
            STSStatus sts = new STSStatus();
            C5561StatusReason c556 = new C5561StatusReason();
            // Every slot gets the same fixed status, reason Z83 with category Z33.
            c556.setE9013StatusReasonDescriptionCode("Z83");
            countSegment("STS");
            sts.setC5561StatusReason(c556);
            C601StatusCategory c601 = new C601StatusCategory();
            c601.setE9015StatusCategoryCode("Z33");
            sts.setC601StatusCategory(c601);
            sts.setC5561StatusReason(c556);
            if (sg10.getSTSStatus() != null) {
                sg10.getSTSStatus().add(sts);
            } else {
                sg10.setSTSStatus(List.of(sts));
            }
            sgl10.add(sg10);
        }
        sg9.setSegmentGroup10(sgl10);
        sgl9.add(sg9);
        // SG7 and SG8 stay empty lists; only SG9 carries data.
        sg6.setSegmentGroup7(sgl7);
        sg6.setSegmentGroup8(sgl8);
        sg6.setSegmentGroup9(sgl9);
        sg5.setSegmentGroup6(List.of(sg6));
        mscons.setSegmentGroup5(List.of(sg5));
        UNT41 unt = new UNT41();
        // Counted before the count is read, so the total includes the UNT itself; its reference
        // repeats the UNH number.
        countSegment("UNT41");
        unt.setMessageRefNum(String.valueOf(unhcount));
        unt.setSegmentCount(this.m_SegmentCount);
        message.setMessage(mscons);
        message.setMessageTrailer(unt);

        return message;
    }


    private void countSegment(String label) {
        countSegment(label, 1);
    }
    
    /**
     * Adds i to the running total and logs at FINE; the pattern prints the total first, then the
     * label.
     */
    private void countSegment(String label, int i) {
        this.m_SegmentCount += i;
        LOGGER.log(Level.FINE, "MSCONS Segments {1} ({0})", new Object[]{label, this.m_SegmentCount});
    }

    /**
     * Both qualifiers are translated through IDHelper's map, so a qualifier absent from it leaves
     * that party's code qualifier null. Syntax is UNOC version 3, the application reference is
     * "TL", and the test indicator is set only when test is true.
     */
    private UNB41 getUNB(String mpsid, String mpsq, String mprid, String mprq, boolean test, JanDateTime janDateTime, String refNo) {
        final UNB41 unb = new UNB41();
        final Party sender = new Party();
        sender.setCodeQualifier(IDHelper.getMarketPartnerQualifierMap().get(mpsq));
        sender.setId(mpsid);
        final Party recv = new Party();
        recv.setCodeQualifier(IDHelper.getMarketPartnerQualifierMap().get(mprq));
        recv.setId(mprid);
        final SyntaxIdentifier si = new SyntaxIdentifier();
        si.setVersionNum("3");
        si.setId("UNOC");
        unb.setSyntaxIdentifier(si);
        unb.setSender(sender);
        unb.setRecipient(recv);
        unb.setDate(janDateTime);
        unb.setControlRef(refNo);
        unb.setApplicationRef("TL");
        if (test) {
            unb.setTestIndicator("1");
        }
        return unb;
    }

}
