/*
 * Immutable version pair printed with a dot: major 2 and minor 5 print as 2.5.
 */
package org.fenrenex.util;

/**
 * A major.minor version number.
 */
public class SoftwareVersion {

	private final int major;

	private final int minor;

	public SoftwareVersion(int major, int minor) {
		this.major = major;
		this.minor = minor;
	}

	@Override
	public String toString() {
		return major + "." + minor;
	}
}
