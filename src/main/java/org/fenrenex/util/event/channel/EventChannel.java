package org.fenrenex.util.event.channel;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Passes events from one thread to another in the order they were posted.
 */
public class EventChannel<T> {

	private final BlockingQueue<T> queue = new LinkedBlockingQueue<T>();

	public void post(T event) {
		queue.add(event);
	}

	/**
	 * Waits for the next event; null on timeout or interrupt.
	 */
	public T take(long timeoutMs) {
		try {
			return queue.poll(timeoutMs, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}
}
