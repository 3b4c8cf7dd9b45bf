/*
 * Two meter-number sources, each carrying a short key string that getValue returns.
 */
package de.telranix.plugins.mscons.core.exports.enums;

public enum MeterNumberSource {
	DEVICENAME("name"),
	DEVICEDESCRIPTION("desc");

	private final String val;

	private MeterNumberSource(String v) {
		val = v;
	}

	public String getValue() {
		return val;
	}
}
