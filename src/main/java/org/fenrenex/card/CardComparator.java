package org.fenrenex.card;

import java.util.Comparator;

/**
 * Orders cards by suit, then by face. Both default to ascending ordinals; subclasses override
 * compareSuits and compareFaces.
 */
public class CardComparator implements Comparator<Card> {

	@Override
	public int compare(Card a, Card b) {
		int result = compareSuits(a.getSuit(), b.getSuit());
		return result != 0 ? result : compareFaces(a.getFace(), b.getFace());
	}

	public int compareSuits(Suit a, Suit b) {
		return a.compareTo(b);
	}

	public int compareFaces(Face a, Face b) {
		return a.compareTo(b);
	}
}
