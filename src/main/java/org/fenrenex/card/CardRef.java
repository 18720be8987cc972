/*
 * Pairs a hand id with an index to name one hand slot, printed as id:index.
 */
package org.fenrenex.card;

/**
 * A slot in a hand.
 */
public class CardRef {

	private final HandId handId;

	private final int index;

	public CardRef(HandId handId, int index) {
		this.handId = handId;
		this.index = index;
	}

	@Override
	public String toString() {
		return handId + ":" + index;
	}
}
