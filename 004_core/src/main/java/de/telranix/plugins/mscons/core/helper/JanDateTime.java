/*
 * Builds a DateTime whose date and time strings come from a timestamp read in UTC. It also keeps a
 * DTM format and a period for callers to read back. The shorter constructors all delegate to the
 * five-argument one, using the current time when no timestamp is given.
 */
package de.telranix.plugins.mscons.core.helper;

import de.telranix.plugins.mscons.core.exports.enums.DTMFormat;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.milyn.smooks.edi.unedifact.model.r41.types.DateTime;

public class JanDateTime extends DateTime {

	private final String m_Timezone;
	private final DTMFormat m_Format;
	private final String m_Period;

	public DTMFormat getDTMFormat(){
		return m_Format;
	}
	
	public String getPeriod() {
		return m_Period;
	}

	public JanDateTime(boolean shortYear) {
		this(new Date().getTime(), null, null, shortYear);
	}

	public JanDateTime(DTMFormat format, String period) {
		this(new Date().getTime(), format, period, false);
	}

	public JanDateTime(DTMFormat format, String period, boolean shortYear) {
		this(new Date().getTime(), format, period, shortYear);
	}

	public JanDateTime(long timestamp, DTMFormat format, String period) {
		this(timestamp, format, period, false);
	}

	public JanDateTime(long timestamp, DTMFormat format, String period, boolean shortYear) {
		// Values above 10^18 are treated as nanoseconds and scaled to milliseconds, so 1.7e18
		// becomes 1.7e12. Smaller values are used as milliseconds.
		if (timestamp > 1000000000000000000.0d) {
			timestamp = (long)(timestamp / 1000000.0d);
		}
		
		m_Format = format;
		m_Period = period;
		GregorianCalendar greg = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		greg.setTimeInMillis(timestamp);
		
		DecimalFormat df = new DecimalFormat("00");

		StringBuilder dateStr = new StringBuilder();

		if (shortYear) {
			// A short year keeps the last two digits, so 2024 becomes "24".
			dateStr.append(String.valueOf(greg.get(GregorianCalendar.YEAR)).substring(2));
		} else {
			dateStr.append(String.valueOf(greg.get(GregorianCalendar.YEAR)));
		}

		// Calendar months are zero-based, so one is added. The "00" pattern then pads, so March
		// becomes "03".
		dateStr.append(df.format(greg.get(GregorianCalendar.MONTH) + 1));
		dateStr.append(df.format(greg.get(GregorianCalendar.DAY_OF_MONTH)));
		super.setDate(dateStr.toString());
		StringBuilder timeStr = new StringBuilder();
		timeStr.append(df.format(greg.get(GregorianCalendar.HOUR_OF_DAY)));
		timeStr.append(df.format(greg.get(GregorianCalendar.MINUTE)));

		super.setTime(timeStr.toString());
		// This is always "00", so getTimezone returns "+00".
		m_Timezone = df.format(0L);
	}

	public String getTimezone() {
		return (m_Timezone.startsWith("-") ? "" : "+") + m_Timezone;
	}
}
