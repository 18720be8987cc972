/*
 * Severity levels for log lines, from least to most severe.
 */
package org.fenrenex.logging;

public enum LogLevel {
	DEBUG, INFO, WARN, ERROR
}
