/*
 * Holds one interval's minimum, maximum and average, its start and end times, and a qualifier code
 * string, all set by the constructor.
 */
package de.telranix.plugins.mscons.core.helper;

public class FlaggedValue {

    double min;
    double max;
    double avg;
    long start;
    long end;
    String flag;
    
    public double getMin(){
        return min;
    }
    
    public double getMax(){
        return max;
    }

    public double getAvg(){
        return avg;
    }
    
    public long getStartDate(){
        return start;
    }

    public long getEndDate(){
        return end;
    }
    
    public String getFlag(){
        return flag;
    }
    
    /**
     * FlaggedValueList passes one of the QTYQualifier strings as flag.
     */
    public FlaggedValue( double min, double max, double avg, long start, long end, String flag ){
        this.min = min;
        this.max = max;
        this.avg = avg;
        this.start = start;
        this.end = end;
        this.flag = flag;
    }
    
    
}
