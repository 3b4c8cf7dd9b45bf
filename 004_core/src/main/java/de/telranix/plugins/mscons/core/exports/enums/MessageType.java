/*
 * Three message kinds, declared without attached values or behaviour.
 */
package de.telranix.plugins.mscons.core.exports.enums;

public enum MessageType {
	Copy,
	Original,
	Storno,
}
