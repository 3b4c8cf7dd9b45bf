/*
 * Builds a list of qualified values for one device value over a time range; the constructor does
 * all the work and the other methods only read the result. It fetches values at the largest time
 * base among the value's descriptions, starting one time base early. If that returns nothing, it
 * refetches over the exact range with the boolean set to true. It then walks the values in order,
 * tagging each value as real, compensated or invalid. Unless the mode is COUNTER_VALUE, it
 * replaces each accepted average with its difference from the previous accepted one.
 */
package de.telranix.plugins.mscons.core.helper;

import de.telranix.pasw.database.DeviceInformation;
import de.telranix.pasw.database.ValueDescription;
import de.telranix.pasw.database.values.Flag;
import de.telranix.pasw.database.values.IValueList;
import de.telranix.pasw.database.values.Value;
import de.telranix.pasw.device.core.api.storage.StorageException;
import de.telranix.pasw.device.impl.base.times.TimeRange;
import de.telranix.pasw.value.core.api.IValue;
import de.telranix.pasw.value.core.legacy.api.ValueType;
import de.telranix.plugins.mscons.core.MSCONS;
import de.telranix.plugins.mscons.core.MsconsHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FlaggedValueList {

    /**
     * Filled only by the constructor; getValues hands out this same list, so changes made by
     * callers show up here.
     */
    private List<FlaggedValue> m_ValueList = new ArrayList<>();

    public FlaggedValueList(DeviceInformation dev, IValue iv, TimeRange tr, MSCONS.MsconsType mode) throws StorageException{
        IValueList curValueList;
        List<Flag> flgs = new ArrayList<>();
        ValueType vt = MsconsHelper.getValueType(iv);
        List<ValueDescription> valueDescriptions = dev.getValueDescCache().getValueDescriptions(vt.getValue());
        // An empty description list makes get() throw NoSuchElementException.
        int maxTimebase = valueDescriptions.stream()
                .map(v->v.getTimeBase())
                .max(Comparator.<Integer>naturalOrder()).get();
        Logger.getLogger(FlaggedValueList.class.getName()).log(Level.FINE, "found timebase: {0}",new Object[]{maxTimebase});
        // The time base is scaled by 10^9 to match the range's time units, so a base of 900 moves
        // the start back by 900,000,000,000.
        curValueList = dev.getValueFetcher().getValues(vt,
                maxTimebase,
                false,
                tr.getStartTime()-(maxTimebase*1000L*1000*1000), //start -1 time Base
                tr.getEndTime());
        if (curValueList == null || curValueList.isEmpty()) {
            curValueList = dev.getValueFetcher().getValues(vt,
                    maxTimebase,
                    true,
                    tr.getStartTime(), //start
                    tr.getEndTime());
        }
        // Flags are collected into flgs over the exact range only, not the extended start.
        dev.getValueFetcher().getFlags(tr.getStartTime(), tr.getEndTime(), flgs);
        // Neither fetch found values: the list stays empty.
        if (curValueList == null) {
            return;
        }
        // vLastOk is the last value with a positive reading and serves as the baseline for
        // differences; lastOneOk starts true, so the first positive value only sets the baseline.
        Value vLastOk = null;
        boolean lastOneOk = true;
        for( Value v : curValueList.toArray(new Value[curValueList.size()]) ){
            // A flag whose start equals this value's start marks it INVALID even before any
            // baseline exists, and breaks the chain of good values.
            Flag f = getFlag( flgs, v.getStartDate() );
            if( null != f ){
                m_ValueList.add( new FlaggedValue(v.getMinimum(), v.getMaximum(), v.getAverage(), v.getStartDate(), v.getEndDate(), QTYQualifier.INVALID) );
                lastOneOk = false;
                continue;
            }
            // After a flagged or zero value, the next positive value is recorded as COMPENSATED
            // rather than REALVALUE.
            if( !lastOneOk ){
                if( v.getMinimum()>0 || v.getMaximum()>0 || v.getAverage()>0 ){
                    if( null != vLastOk ){
                        // The baseline skips over bad values, so with averages 10, 0, 16 the 0 is
                        // INVALID and 16 is stored as 6, COMPENSATED.
                        m_ValueList.add( new FlaggedValue(v.getMinimum(),
                            v.getMaximum(),
                            mode == MSCONS.MsconsType.COUNTER_VALUE ? v.getAverage() : v.getAverage() - vLastOk.getAverage(),
                            v.getStartDate(),
                            v.getEndDate(),
                            QTYQualifier.COMPENSATED) );
                    }
                    lastOneOk = true;
                    vLastOk = v;
                } else {
                    //last one was bad and this one is 0 maybe it was also bad
                    if( null != vLastOk ){
                        // All-zero values count as invalid, but they are only recorded once a
                        // baseline exists.
                        m_ValueList.add( new FlaggedValue(v.getMinimum(),
                            v.getMaximum(),
                            v.getAverage(),
                            v.getStartDate(),
                            v.getEndDate(),
                            QTYQualifier.INVALID) );
                    }
                    lastOneOk = false;
                }
            } else {
                //don't trust values if they are all 0
                //Last one was good and this one has to be good too
                if( v.getMinimum()>0 || v.getMaximum()>0 || v.getAverage()>0 ){
                    if( null != vLastOk ){
                        // With averages 10 then 14, 10 only becomes the baseline, and 14 is stored
                        // as 4, or as 14 in COUNTER_VALUE mode.
                        m_ValueList.add( new FlaggedValue(v.getMinimum(),
                            v.getMaximum(),
                            mode == MSCONS.MsconsType.COUNTER_VALUE ? v.getAverage() : v.getAverage() - vLastOk.getAverage(),
                            v.getStartDate(),
                            v.getEndDate(),
                            QTYQualifier.REALVALUE) );
                    }
                    lastOneOk = true;
                    vLastOk = v;
                } else {
                    //last one was good but this one is 0, treat it as invalid
                    lastOneOk = false;
                    if( null != vLastOk ){
                        m_ValueList.add( new FlaggedValue(v.getMinimum(),
                            v.getMaximum(),
                            v.getAverage(),
                            v.getStartDate(),
                            v.getEndDate(),
                            QTYQualifier.INVALID) );
                    }
                }
            }

        } 
        
    }
    
    /**
     * Indexes follow the order of the fetched values; an index out of range throws, as List.get
     * does.
     */
    public FlaggedValue get(int index){
        return m_ValueList.get(index);
    }
    
    public int size(){
        return m_ValueList.size();
    }

    public boolean isEmpty(){
        return m_ValueList.isEmpty();
    }

    public List<FlaggedValue> getValues(){
        return m_ValueList;
    }
    
    /**
     * Returns the first flag whose start time equals start exactly, or null if none matches.
     */
    private Flag getFlag( List<Flag> flgs, long start ){
        for( Flag f: flgs ){
            if( f.getStartTime() == start ){
                return f;
            }
        }
        return null;
    }

}
