/*
 * Static helpers that build UN/EDIFACT D04B MSCONS segments (BGM, DTM, RFF, NAD with an optional
 * CTA contact, CCI) as Smooks model objects, create reference numbers, pick the stored value list
 * for an export and derive OBIS code strings from value names and types. Each segment builder
 * creates fresh objects from its arguments, and the SegmentGroup1/SegmentGroup2 helpers wrap lists
 * produced by createRFF and createNAD. The only shared mutable state is the reference-number
 * counter, guarded by syncObject. The bridge looked up at class load is used by getTypes,
 * getValueType, getValueList and getOBIS. getValueList combines the device's value description
 * cache with its value fetcher to settle on one time base.
 */
package de.telranix.plugins.mscons.core;

import de.telranix.pasw.database.DeviceInformation;
import de.telranix.pasw.database.ValueDescription;
import de.telranix.pasw.database.values.Flag;
import de.telranix.pasw.database.values.IValueList;
import de.telranix.pasw.device.core.api.storage.StorageException;
import de.telranix.pasw.device.impl.base.times.TimeRange;
import de.telranix.pasw.value.core.api.IValue;
import de.telranix.pasw.value.core.legacy.api.Types;
import de.telranix.pasw.value.core.legacy.api.ValueType;
import de.telranix.pasw.value.core.legacy.bridge.IBridgeIValueToLegacyValues;
import de.telranix.plugins.mscons.core.exports.enums.MessageType;
import de.telranix.plugins.mscons.core.exports.enums.Reason;
import de.telranix.plugins.mscons.core.helper.IDHelper;
import de.telranix.plugins.mscons.core.helper.JanDateTime;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.milyn.edi.unedifact.d04b.MSCONS.SegmentGroup1;
import org.milyn.edi.unedifact.d04b.MSCONS.SegmentGroup2;
import org.milyn.edi.unedifact.d04b.MSCONS.SegmentGroup4;
import org.milyn.smooks.edi.unedifact.model.r41.types.MessageIdentifier;
import org.openide.util.Lookup;

/**
 *
 * common methods and values
 */
public class MsconsHelper {

    /**
     * Looked up once from the global Lookup when the class initialises, so every type query in
     * this class goes through the same bridge instance.
     */
    public final static IBridgeIValueToLegacyValues BRIDGE_IVALUE_TO_VTYPE = Lookup.getDefault().lookup(IBridgeIValueToLegacyValues.class);

    /**
     * The counter runs 1..99999 and then wraps to 0, so it always fits the five digits produced by
     * "%05d" in createRefNo.
     */
    private static final int MAX_REFNO_COUNTER = 99999;
    private static int refNoCounter = 0;

    /**
     * The increment, wrap and read happen under one lock, so concurrent callers each get a
     * distinct value until the counter wraps.
     */
    private static int getNextCounter() {
        final int c;
        synchronized (syncObject) {
            refNoCounter++;
            if (refNoCounter > MAX_REFNO_COUNTER) {
                refNoCounter = 0;
            }
            c = refNoCounter;
        }
        return c;
    }

    /**
     * The result is 14 characters: nine time symbols followed by five counter digits. Example: day
     * 5, month 3, year offset 24, hour 14, minute 7, second 45 and counter 12 give
     * "5"+"3"+"O"+"E"+"07"+"E"+"19"+"00012" = "53OE07E1900012".
     */
    public static String createRefNo() {
        final String[] hexatrianta = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

        final GregorianCalendar gc = new GregorianCalendar();
        final int day = gc.get(GregorianCalendar.DAY_OF_MONTH);
        final int month = gc.get(GregorianCalendar.MONTH) + 1;
        final int year = gc.get(GregorianCalendar.YEAR);
        final int hour = gc.get(GregorianCalendar.HOUR_OF_DAY);
        final int min = gc.get(GregorianCalendar.MINUTE);
        final int sec = gc.get(GregorianCalendar.SECOND);

        final int counter = getNextCounter();
        // Each symbol is one base-36 digit, so day (1..31), month (1..12) and hour (0..23) fit in
        // one character. Minute and second can reach 59, so they are split into a "0"/"1" prefix
        // plus the value minus 36 when above 35. The year is taken as years since 2000, modulo 35.
        return hexatrianta[day] + hexatrianta[month] + hexatrianta[(year - 2000) % 35]
                + hexatrianta[hour] + (min > 35 ? "1" : "0") + hexatrianta[min > 35 ? min - 36 : min]
                + hexatrianta[hour] + (sec > 35 ? "1" : "0") + hexatrianta[sec > 35 ? sec - 36 : sec]
                + String.format("%05d", counter);
    }

    /**
     * Public lock object that guards refNoCounter; any other code synchronising on it shares the
     * same lock.
     */
    public static final Object syncObject = new Object();

    public static String random(int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Math.random() lies in [0,1), so after rounding the code is in 65..89 and each
            // character is one of the letters 'A' through 'Y'.
            int c = Math.round(Math.round(Math.random() * 24.0 + 65.0));
            sb.append((char) c);
        }
        return sb.toString();
    }

    public static org.milyn.edi.unedifact.d04b.common.BGMBeginningOfMessage createBGM(String docname, String code, MessageType mt) {
        final org.milyn.edi.unedifact.d04b.common.BGMBeginningOfMessage bgm = new org.milyn.edi.unedifact.d04b.common.BGMBeginningOfMessage();
        final org.milyn.edi.unedifact.d04b.common.field.C002DocumentMessageName c002 = new org.milyn.edi.unedifact.d04b.common.field.C002DocumentMessageName();
        c002.setE1001DocumentNameCode(code);
        final org.milyn.edi.unedifact.d04b.common.field.C106DocumentMessageIdentification c106 = new org.milyn.edi.unedifact.d04b.common.field.C106DocumentMessageIdentification();
        c106.setE1004DocumentIdentifier(docname);

        // MessageType.Original maps to function code "9" and Storno maps to "1". Any other message
        // type leaves the function code null.
        bgm.setE1225MessageFunctionCode(mt == MessageType.Original ? "9" : mt == MessageType.Storno ? "1" : null);
        bgm.setC002DocumentMessageName(c002);
        bgm.setC106DocumentMessageIdentification(c106);
        return bgm;
    }

    public static List<org.milyn.edi.unedifact.d04b.common.DTMDateTimePeriod> createDTMPeriod(List<JanDateTime> jdtList) {
        List<org.milyn.edi.unedifact.d04b.common.DTMDateTimePeriod> dtmList = new ArrayList<>();
        for (JanDateTime jdt : jdtList) {
            org.milyn.edi.unedifact.d04b.common.DTMDateTimePeriod dtm = new org.milyn.edi.unedifact.d04b.common.DTMDateTimePeriod();
            org.milyn.edi.unedifact.d04b.common.field.C507DateTimePeriod c507 = new org.milyn.edi.unedifact.d04b.common.field.C507DateTimePeriod();
            c507.setE2005DateOrTimeOrPeriodFunctionCodeQualifier(jdt.getPeriod());
            // The text is built by concatenating the JanDateTime parts that match the format. A
            // format not listed here leaves the text unset, while the format code is still written
            // below.
            switch (jdt.getDTMFormat()) {
                case CCYYMMDDHHMMZZZ:
                    c507.setE2380DateOrTimeOrPeriodText(jdt.getDate() + jdt.getTime() + jdt.getTimezone());
                    break;
                case CCYYMMDDHHMM:
                    c507.setE2380DateOrTimeOrPeriodText(jdt.getDate() + jdt.getTime());
                    break;
                case CCYYMMDD:
                    c507.setE2380DateOrTimeOrPeriodText(jdt.getDate());
                    break;
            }
            c507.setE2379DateOrTimeOrPeriodFormatCode(jdt.getDTMFormat().getValue());
            dtm.setC507DateTimePeriod(c507);
            dtmList.add(dtm);
        }
        return dtmList;
    }

    public static org.milyn.edi.unedifact.d04b.common.RFFReference createRFF(String F1153, String F1154) {
        org.milyn.edi.unedifact.d04b.common.RFFReference rf = new org.milyn.edi.unedifact.d04b.common.RFFReference();
        org.milyn.edi.unedifact.d04b.common.field.C506Reference c506Reference = new org.milyn.edi.unedifact.d04b.common.field.C506Reference();
        c506Reference.setE1153ReferenceCodeQualifier(F1153);
        c506Reference.setE1154ReferenceIdentifier(F1154);
        rf.setC506Reference(c506Reference);
        return rf;
    }

    public static List<SegmentGroup1> createSegmentGroup1(List<org.milyn.edi.unedifact.d04b.common.RFFReference> rffList) {
        List<SegmentGroup1> sg1List = new ArrayList<SegmentGroup1>();
        for (org.milyn.edi.unedifact.d04b.common.RFFReference rf : rffList) {
            SegmentGroup1 sg1 = new SegmentGroup1();
            sg1.setRFFReference(rf);
            sg1List.add(sg1);
        }
        return sg1List;
    }

    public static org.milyn.edi.unedifact.d04b.common.NADNameAndAddress createNAD(String nadtype, String id, String qualifier) {
        org.milyn.edi.unedifact.d04b.common.NADNameAndAddress nad = new org.milyn.edi.unedifact.d04b.common.NADNameAndAddress();
        nad.setE3035PartyFunctionCodeQualifier(nadtype);
        org.milyn.edi.unedifact.d04b.common.field.C082PartyIdentificationDetails c082 = new org.milyn.edi.unedifact.d04b.common.field.C082PartyIdentificationDetails();
        c082.setE3039PartyIdentifier(id);
        // The qualifier is translated into the responsible agency code through the IDHelper NAD
        // map, not written as given.
        c082.setE3055CodeListResponsibleAgencyCode(IDHelper.getMarketPartnerQualifierMapNAD().get(qualifier));
        nad.setC082PartyIdentificationDetails(c082);
        return nad;
    }

    public static List<SegmentGroup2> createSegmentGroup2(List<org.milyn.edi.unedifact.d04b.common.NADNameAndAddress> nadList, String contact) {
        List<SegmentGroup2> sg2List = new ArrayList<SegmentGroup2>();
        for (org.milyn.edi.unedifact.d04b.common.NADNameAndAddress nad : nadList) {
            SegmentGroup2 sg2 = new SegmentGroup2();
            sg2.setNADNameAndAddress(nad);
            // contact must not be null, because isEmpty is called on it. Each NAD gets its own new
            // contact list, so no SegmentGroup4 object is shared between groups.
            if (!contact.isEmpty()) {
                List<SegmentGroup4> sg4List = setContactInformation(contact);
                sg2.setSegmentGroup4(sg4List);
            }
            sg2List.add(sg2);
        }
        return sg2List;
    }

    private static List<SegmentGroup4> setContactInformation(String contact) {
        SegmentGroup4 sg4 = new SegmentGroup4();
        org.milyn.edi.unedifact.d04b.common.CTAContactInformation cta = new org.milyn.edi.unedifact.d04b.common.CTAContactInformation();
        // Every contact segment built here uses function code "IC" and carries only the department
        // or employee name.
        cta.setE3139ContactFunctionCode("IC");
        org.milyn.edi.unedifact.d04b.common.field.C056DepartmentOrEmployeeDetails c056 = new org.milyn.edi.unedifact.d04b.common.field.C056DepartmentOrEmployeeDetails();
        c056.setE3412DepartmentOrEmployeeName(contact);
        cta.setC056DepartmentOrEmployeeDetails(c056);

        sg4.setCTAContactInformation(cta);
        List<SegmentGroup4> sg4List = new ArrayList<SegmentGroup4>();
        sg4List.add(sg4);
        return sg4List;
    }

    public static org.milyn.edi.unedifact.d04b.common.CCICharacteristicClassId createCCI(String cci7059, String cci7037) {
        org.milyn.edi.unedifact.d04b.common.CCICharacteristicClassId cciCharacteristicClassId = new org.milyn.edi.unedifact.d04b.common.CCICharacteristicClassId();
        cciCharacteristicClassId.setE7059ClassTypeCode(cci7059);
        org.milyn.edi.unedifact.d04b.common.field.C240CharacteristicDescription c240 = new org.milyn.edi.unedifact.d04b.common.field.C240CharacteristicDescription();
        c240.setE7037CharacteristicDescriptionCode(cci7037);
        cciCharacteristicClassId.setC240CharacteristicDescription(c240);
        return cciCharacteristicClassId;
    }

    /**
     * get type of the value
     *
     * @param vt
     * @return
     */
    public static Types getTypes(IValue vt) {
        // Unwraps the bridge result with get() and returns only its Types part.
        return BRIDGE_IVALUE_TO_VTYPE.getValueType(vt).get().getType();
    }

    /**
     * get type of the value
     *
     * @param vt
     * @return
     */
    public static ValueType getValueType(IValue vt) {
        // Same lookup as getTypes, but returns the whole ValueType; getValueList needs its numeric
        // value for the description cache.
        return BRIDGE_IVALUE_TO_VTYPE.getValueType(vt).get();
    }

    /**
     * get value list of the corresponding value
     *
     * @param dev
     * @param iv
     * @param tr
     * @return
     * @throws InterruptedException
     * @throws ExecutionException
     * @throws StorageException
     */
    public static IValueList getValueList(DeviceInformation dev, IValue iv, TimeRange tr) throws InterruptedException, ExecutionException, StorageException {
        final ValueType vt = getValueType(iv);
        IValueList curValueList = null;
        int max_timebase = 0;
        // The number of stored descriptions for this value type decides the path. With exactly
        // one, its time base is used without the 3600 limit applied in the other branch.
        final List<ValueDescription> valueDescriptions = dev.getValueDescCache().getValueDescriptions(vt.getValue());
        if (valueDescriptions.size() == 1) {
            final List<Flag> flgs = new ArrayList<>();
            max_timebase = valueDescriptions.get(0).getTimeBase();
            curValueList = dev.getValueFetcher().getValues(vt, max_timebase, false, tr.getStartTime(), tr.getEndTime());
            // If the first fetch gives nothing, it is repeated with the third argument true over
            // the same range.
            if (curValueList == null || curValueList.isEmpty()) {
                curValueList = dev.getValueFetcher().getValues(vt, max_timebase, true, tr.getStartTime(), tr.getEndTime());
            }

            dev.getValueFetcher().getFlags(tr.getStartTime(), tr.getEndTime(), flgs);
        } else {
            final List<Flag> flgs = new ArrayList<>();
            //fetch the biggest timebase list on the device
            try {
                // A description is tried only when its time base is above the best accepted so far
                // and at most 3600. max_timebase changes only on acceptance, so the result is the
                // largest such time base whose data reaches the end. With time bases 60 and 900
                // both reaching the end, 900 wins whatever the list order.
                for (final ValueDescription vd : valueDescriptions) {
                    if (vd.getTimeBase() > max_timebase && vd.getTimeBase() <= 3600) //use only timebases up to 3600
                    {
                        IValueList values_tmp;
                        values_tmp = dev.getValueFetcher().getValues(vt, vd.getTimeBase(), false, tr.getStartTime(), tr.getEndTime());
                        dev.getValueFetcher().getFlags(tr.getStartTime(), tr.getEndTime(), flgs);
                        if (values_tmp == null || values_tmp.isEmpty()) {
                            values_tmp = dev.getValueFetcher().getValues(vt, vd.getTimeBase(), true, tr.getStartTime(), tr.getEndTime());

                        }
                        //check if values reach the selected endtime
                        if (values_tmp != null && values_tmp.size() > 0 && values_tmp.get(values_tmp.size() - 1).getEndDate() >= tr.getEndTime() - 1000000000) {
                            max_timebase = vd.getTimeBase();
                            curValueList = values_tmp;
                        }
                    }
                }
                // An empty description list also arrives here, because the loop never sets
                // curValueList.
                if (curValueList == null) {
                    throw new VerifyError("multiple timestamps found. None of them reaches the end timestamp. You may need to synchronize your device.");
                }
            } catch (VerifyError ex) {
                Logger.getLogger(MsconsHelper.class.getName()).log(Level.SEVERE, "values don't reach end date. ", ex);
            }
        }

        return curValueList;
    }

    //Validations for the formats
    public static boolean check52(String obis) {
        // True only for OBIS strings that contain "1-56:1.8" or "1-56:2.8".
        return obis.contains("1-56:1.8") || obis.contains("1-56:2.8");
    }

    public static boolean check53(String obis) {
        return !check52(obis);
    }

    public static boolean check54(String obis) {
        // check54 always returns false, so check55 always returns true.
        return false;
    }

    public static boolean check55(String obis) {
        return !check54(obis);
    }

    public static boolean check56(Reason reas) {
        // CMP, COM, ROM and IOM count as true; every other reason is false, and check57 returns
        // the opposite.
        switch (reas) {
            case CMP:
            case COM:
            case ROM:
            case IOM:
                return true;
            default:
                return false;
        }
    }

    public static boolean check57(Reason reas) {
        return !check56(reas);
    }

    /**
     * get the id of the message used in output files
     *
     * @return
     */
    public static MessageIdentifier getMessageIdentifier() {
        final MessageIdentifier mi = new MessageIdentifier();
        // These fields together identify the message as UN MSCONS, version D, release 04B, with
        // association code "2.4c".
        mi.setControllingAgencyCode("UN");
        mi.setId("MSCONS");
        mi.setVersionNum("D");
        mi.setReleaseNum("04B");
        mi.setAssociationAssignedCode("2.4c");
        return mi;
    }

    /**
     * check if value is type electricity
     *
     * @param ival
     * @return
     */
    private static boolean isTypeElectricity(IValue ival) {
        // Matching is case-insensitive and by substring, so a name such as "HarmonicsL1" or
        // "ActivePower" counts as electricity.
        final String v = ival.getName().toLowerCase();
        return v.contains("energy") || v.contains("power") || v.contains("current") || v.contains("voltage") || v.contains("harm");
    }

    /**
     * check if value is type gas
     *
     * @param ival
     * @return
     */
    private static boolean isTypeGas(IValue ival) {
        final String v = ival.getName().toLowerCase();
        return v.contains("gas");

    }

    /**
     * parse obis to a given valuename/type
     *
     * @param iVal
     * @param counterval
     * @return
     */
    public static String getOBIS(IValue iVal, MSCONS.MsconsType counterval) {

        // The result has the form "A-B:C.D.E". Example: a name "ActiveEnergyConsumedTariff2" with
        // COUNTER_VALUE gives "1-65:1.8.2". Electricity is checked before gas, so a name matching
        // both is treated as electricity.
        final StringBuilder obis = new StringBuilder();
        final String v = iVal.getName();
        final String t = getTypes(iVal).name();

        if (isTypeElectricity(iVal)) {
            obis.append("1");
            obis.append("-");
            switch (counterval) {
                case COUNTER_VALUE:
                    obis.append("65");
                    break;
                case LOAD_13018:
                case LOAD_13025:
                case LOAD:
                    // The checks run in order and the first match wins, so a type name containing
                    // both "SUM13" and "L1" yields "1".
                    if (t.toUpperCase().contains("SUM13")) {
                        obis.append("1");
                    } else if (t.toUpperCase().contains("SUM14")) {
                        obis.append("2");
                    } else if (t.toUpperCase().contains("L1")) {
                        obis.append("11");
                    } else if (t.toUpperCase().contains("L2")) {
                        obis.append("12");
                    } else if (t.toUpperCase().contains("L3")) {
                        obis.append("13");
                    } else if (t.toUpperCase().contains("L4")) {
                        obis.append("14");
                    } else {
                        obis.append("64");
                    }
                    break;
                default:
                    // Any other MsconsType gives B = "0", and the second switch then appends no
                    // ".8" or ".29", which leaves a result such as "1-0:1.0".
                    obis.append("0");
                    break;
            }
            obis.append(":");
            //measured quantity (C), processing (D) and tariff (E) of the OBIS code
            short tmpv = -1;
            // These checks are case-sensitive, so "Reactive" does not match "Active". Only
            // "consumed" or "supplied" in any case sets C for active values.
            if (v.contains("Active")) {
                if (v.toLowerCase().contains("consumed")) {
                    tmpv = 1;
                } else if (v.toLowerCase().contains("supplied")) {
                    tmpv = 2;
                }
            }
            if (v.contains("Reactive")) {
                if (v.contains("Ind")) {//inductive
                    tmpv = 3;
                    if (v.toLowerCase().contains("consumed")) {
                        tmpv = 5;
                    } else if (v.toLowerCase().contains("supplied")) {
                        tmpv = 7;
                    }
                }
                // When a name contains both "Ind" and "Cap", the capacitive block runs last and
                // its value is kept.
                if (v.contains("Cap")) {//capacitive
                    tmpv = 4;
                    if (v.toLowerCase().contains("consumed")) {
                        tmpv = 6;
                    } else if (v.toLowerCase().contains("supplied")) {
                        tmpv = 8;
                    }
                }
            }
            // tmpv stays -1 when no active or reactive pattern matched; the method then returns
            // null instead of an OBIS string.
            if (tmpv > 0) {
                obis.append("" + tmpv);
                switch (counterval) {
                    case COUNTER_VALUE:
                        obis.append(".8");
                        break;
                    case LOAD_13018:
                    case LOAD_13025:
                    case LOAD:
                        obis.append(".29");
                        break;
                }
                obis.append(".");
                // Without "tariff", E is "0". With it, everything after the first "tariff" in the
                // lowercased name becomes E, for example "tariff2" gives "2".
                if (!v.toLowerCase().contains("tariff")) {
                    obis.append("0");
                } else {
                    //Tariff is the last value
                    obis.append(v.toLowerCase().substring(v.toLowerCase().indexOf("tariff") + 6));
                }
                return obis.toString();
            }

            return null;
        } else if (isTypeGas(iVal)) {
            // The type name has to be letters followed by digits, for example "X12", which gives
            // "7-12:3.0.0". The digits become the channel number.
            final Pattern p = Pattern.compile("([A-Za-z]+)([0-9]+)");
            final Matcher m = p.matcher(t);
            m.matches();
            final int l = Integer.valueOf(m.group(2));
            return "7-" + l + ":3.0.0";
        }
        // Values that are neither electricity nor gas get this fixed string.
        return "0.0.0.0.0";
    }

}
