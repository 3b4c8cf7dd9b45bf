package de.telranix.plugins.mscons.core.helper;

/**
 * Unit code strings, for example KWT for kilowatts and MTS for metres per second.
 */
class QTYUnit {
    //QTY Data Element
    public static String WATTPERSQM = "D54";
    public static String METERPERSEC = "MTS";
    public static String KWH = "KWH";
    public static String KW = "KWT";
    
}
