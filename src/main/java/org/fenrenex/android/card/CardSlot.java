/*
 * Pairs a card group with a fixed slot index; hands tag each card sprite with one.
 */
package org.fenrenex.android.card;

public class CardSlot {

	private final CardGroup group;

	private final int index;

	public CardSlot(CardGroup group, int index) {
		this.group = group;
		this.index = index;
	}
	
	public CardGroup getGroup() {
		return group;
	}
	
	public int getIndex() {
		return index;
	}
}
