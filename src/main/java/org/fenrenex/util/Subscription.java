package org.fenrenex.util;

/**
 * A registration that can be undone.
 */
public interface Subscription {
	void unsubscribe();
}
