/*
 * A test that a subject of type T either passes or fails.
 */
package org.fenrenex.util.condition;

public interface Condition<T> {
	boolean check(T subject);
}
