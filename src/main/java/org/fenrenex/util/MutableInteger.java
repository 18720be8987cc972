package org.fenrenex.util;

/**
 * An int that can be changed from inside an anonymous class. Starts at 0.
 */
public class MutableInteger {

	private int value;

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
