/*
 * Three bare constants, with no attached values or methods.
 */
package de.telranix.plugins.mscons.core.exports.enums;

public enum Predicate {
	SMV,
	EMV,
	MRV,
}
