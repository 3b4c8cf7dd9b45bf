/*
 * Date/time layouts, each paired with the code string that getValue returns.
 */
package de.telranix.plugins.mscons.core.exports.enums;

public enum DTMFormat {
	CCYYMMDD("102"),
	CCYYMMDDHHMM("203"),
	CCYYMMDDHHMMZZZ("303");

	private final String val;
	
	private DTMFormat(String v) {
		val = v;
	}

	public String getValue() {
		return val;
	}
}
