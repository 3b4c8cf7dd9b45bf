package de.telranix.plugins.mscons.core.helper;

/**
 * Represents the qualification of a statistical measurement.
 */
public enum StatisticalMeasurementValueQualifier {
	/**
	 * True value which technically represents the measurement.
	 */
	TRUE_VALUE,

	/**
	 * Value was a dummy created by some process downstream.
	 */
	REPLACEMENT_VALUE_INTERPOLATED,

	/**
	 * Value was synthetically created for downstream filling of e.g. a gap.
	 */
	BAD_VALUE;
	
	/**
	 * Maps each qualifier to its MSCONS code string; a null qualifier makes the switch throw
	 * NullPointerException.
	 */
	public static String getMSCONSValueQualifierString(StatisticalMeasurementValueQualifier qualifier) {
		return switch (qualifier) {
		case TRUE_VALUE -> QTYQualifier.REALVALUE;
		case REPLACEMENT_VALUE_INTERPOLATED -> QTYQualifier.COMPENSATED;
		case BAD_VALUE -> QTYQualifier.INVALID;
		};
	}
}
