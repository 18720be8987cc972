/*
 * Gathers subscriptions and undoes them all at once, in the order added, then forgets them so a
 * second call does not undo them again.
 */
package org.fenrenex.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects subscriptions so they can be undone together.
 */
public class SubscriptionList {

	private final List<Subscription> subscriptions = new ArrayList<Subscription>();

	public void add(Subscription subscription) {
		subscriptions.add(subscription);
	}

	public void unsubscribeAll() {
		for (Subscription subscription : subscriptions)
			subscription.unsubscribe();
		subscriptions.clear();
	}
}
