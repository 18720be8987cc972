/*
 * Pairs a container id with an index to name one card slot, printed as the container id, a colon
 * and the index.
 */
package org.fenrenex.card;

/**
 * A slot in a card container.
 */
public class CardLocation {

	private final ContainerId containerId;

	private final int index;

	public CardLocation(ContainerId containerId, int index) {
		this.containerId = containerId;
		this.index = index;
	}

	public ContainerId getContainerId() {
		return containerId;
	}

	public int getIndex() {
		return index;
	}

	@Override
	public String toString() {
		return containerId + ":" + index;
	}
}
