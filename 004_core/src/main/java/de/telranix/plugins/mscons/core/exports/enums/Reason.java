package de.telranix.plugins.mscons.core.exports.enums;

/**
 * Constants hold no value; only name() and ordinal distinguish them.
 */
public enum Reason {
	COM, // in Kraft
	IOM, // ausser Kraft
	ROM, // Austausch/Änderung
	COS, // Konfiguration/Einrichtung von Auswahlvalues
	COB, // Konfiguration/Einrichtung Vorlieferant
	CMP, // Konfiguration/Einrichtung MSB/MDL
	PMR, // Zählerwert
	COT, 
}
