/*
 * Declaration order is the ascending suit order CardComparator uses by default.
 */
package org.fenrenex.card;

public enum Suit {
	CLUBS, DIAMONDS, HEARTS, SPADES
}
