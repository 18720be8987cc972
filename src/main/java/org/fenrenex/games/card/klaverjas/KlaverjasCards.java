package org.fenrenex.games.card.klaverjas;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Suit;

/**
 * The 32 cards by KlaverjasRules.cardIndex, so CARDS[i] has index i.
 */
public final class KlaverjasCards {

	public static final Card[] CARDS = Cards.createDeck().toArray(new Card[32]);

	private KlaverjasCards() {
	}

	public static int indexOf(Card card) {
		return KlaverjasRules.cardIndex(card);
	}

	public static Card getCard(int index) {
		return CARDS[index];
	}

	/**
	 * Strength within the card's suit, lower is weaker.
	 */
	public static int rank(Card card, Suit trump) {
		int ordinal = card.getFace().ordinal();
		return card.getSuit() == trump ? KlaverjasRules.trumpRank[ordinal] : KlaverjasRules.plainRank[ordinal];
	}
}
