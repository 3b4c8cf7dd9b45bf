package de.telranix.plugins.mscons.core.helper;

/**
 * Qualifier code strings for the QTY data element; FlaggedValueList assigns REALVALUE, COMPENSATED
 * or INVALID to each value.
 */
class QTYQualifier {
    //QTY Data Element Qualifier
    public static String REALVALUE = "220";
    public static String COMPENSATED = "67";
    public static String INVALID = "20";
    public static String PROGNOSIS = "187";
    public static String MISSING = "Z30";
    public static String PRELIMINARY = "Z18";
    public static String ENERGY = "79";

}
