/*
 * Holds two fixed lookup tables that map the same three organisation keys to different qualifier
 * code strings. Static initialisers fill both tables once, when the class loads.
 */
package de.telranix.plugins.mscons.core.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * Mapping for internally used and exported strings
 */

public class IDHelper {
	/**
	 * Public HashMap handed out directly by its getter, so a put from any caller changes the table
	 * for every user. An unknown key yields null.
	 */
	public static final Map<String, String> marketpartnerqualifiermap;
	static {
		marketpartnerqualifiermap = new HashMap<String, String>();
		marketpartnerqualifiermap.put("GS1", "14");
		marketpartnerqualifiermap.put("BDEW", "500");
		marketpartnerqualifiermap.put("DVGW", "502");
	}

	/**
	 * Same keys as the map above, but with different code strings for the NAD form.
	 */
	public static final Map<String, String> marketpartnerqualifiermapNAD;
	static {
		marketpartnerqualifiermapNAD = new HashMap<String, String>();
		marketpartnerqualifiermapNAD.put("GS1", "9");
		marketpartnerqualifiermapNAD.put("BDEW", "293");
		marketpartnerqualifiermapNAD.put("DVGW", "332");
	}

	public static Map<String, String> getMarketPartnerQualifierMap() {
		return marketpartnerqualifiermap;
	}

	public static Map<String, String> getMarketPartnerQualifierMapNAD() {
		return marketpartnerqualifiermapNAD;
	}
}
