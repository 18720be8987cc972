/*
 * Rates a hand for trump decisions. suitValues scores each suit as prospective trump, and the
 * public methods turn those scores into a yes or no on the offered suit, the best allowed suit, or
 * acceptance at a given trump level. The instance methods read everything from the
 * KlaverjasKnowledge passed in, while the static hasEnoughTrump takes explicit arguments and needs
 * no instance. Each evaluation logs its intermediate values to standard error.
 */
package org.fenrenex.games.card.klaverjas.ai;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Face;
import org.fenrenex.card.Suit;
import org.fenrenex.games.card.klaverjas.KlaverjasVariant;
import org.fenrenex.games.card.klaverjas.MeldScorer;
import org.fenrenex.games.card.klaverjas.TrumpLevel;

public class SuitValuer {

	/**
	 * Indexed by the number of cards held in a suit, 0 through 8, and climbing steeply: three
	 * cards give 20, five give 80.
	 */
	private static final int[] baseValues = new int[] { 0, 2, 10, 20, 50, 80,
			150, 300, 1000 };

	private final KlaverjasKnowledge context;

	public SuitValuer(KlaverjasKnowledge context) {
		this.context = context;
	}

	/**
	 * Only the selectable trump suit is judged, and the answer is false when its score is below
	 * the limit.
	 */
	public boolean wantsTrump() {
		final int[] suitValuations = suitValues(context.getVariant(),
				context.getMyCards());
		Suit selectableSuit = context.getSelectableTrump();
		// A lone card of the suit needs 63, and two cards without the jack need 58; other holdings
		// need 52.
		int limit = 52;
		Cards selectableSuitCards = context.getMyCards().getCardsOfSuit(selectableSuit);
		if (selectableSuitCards.size() == 1) {
			// single
			limit = 63;
		} else if (selectableSuitCards.size() == 2
				&& !containsCard(context.getMyCards(), selectableSuit,
						Face.JACK)) {
			// double without a jack
			limit = 58;
		}
		boolean wantsTrump = true;
		System.err.println("suit valuation " + selectableSuit + ": "
				+ suitValuations[selectableSuit.ordinal()] + ", limit: "
				+ limit);
		if (suitValuations[selectableSuit.ordinal()] < limit)
			wantsTrump = false;
		return wantsTrump;
	}

	public Suit bestTrumpSuit() {
		final int[] suitValues = suitValues(context.getVariant(),
				context.getMyCards());
		Suit suitTable[] = Suit.values();
		for (Suit suit : suitTable)
			if (!context.isSuitAllowed(suit))
				suitValues[suit.ordinal()] = Integer.MIN_VALUE;

		for (Suit suit : Suit.values())
			System.err.println("value of " + suit + ": "
					+ suitValues[suit.ordinal()]);

		// The strict > keeps the lower ordinal on ties, and suits set to Integer.MIN_VALUE lose to
		// any allowed suit.
		int best = suitValues[0];
		Suit suitWithBest = suitTable[0];
		for (int i = 1; i < 4; ++i)
			if (suitValues[i] > best) {
				best = suitValues[i];
				suitWithBest = suitTable[i];
			}
		return suitWithBest;
	}

	public boolean acceptsTrump() {
		return hasEnoughTrump(context.getTrickStarter(), context.getMySeat(),
				context.getVariant(), context.getTrumpLevel(),
				context.getTrumpSuit(), context.getMyCards());
	}

	public static boolean hasEnoughTrump(int trickStarter, int mySeat,
			KlaverjasVariant variant, TrumpLevel trumpLevel, Suit selectedSuit,
			Cards myCards) {
		final int suitValues[] = suitValues(variant, myCards);
		final MeldScorer scorer = new MeldScorer(variant.isKraken());
		// The hand value here is the meld score alone, with no marriage bonus added.
		final int myHandValue = scorer.scoreMelds(myCards);
		int trumpSuitValue = suitValues[selectedSuit.ordinal()];
		// When the trick starter is this seat's partner, the selected suit is worth 20 more.
		if (trickStarter != mySeat && (trickStarter % 2 == mySeat % 2)) {
			System.err
					.println("increasing trump suit value because partner selected trump");
			trumpSuitValue += 20;
		}
		System.err.println("trumpSuitValue of " + selectedSuit + " in "
				+ myCards + " = " + trumpSuitValue);
		// Each level asks more of the trump suit: NORMAL accepts at 55 on its own, KRAAK above 50
		// and REKRAAK above 60. A higher meld value lowers the trump value needed.
		if (trumpLevel == TrumpLevel.NORMAL) {
			if (trumpSuitValue >= 55)
				return true;
			// consider my hand value
			if (myHandValue >= 20 && trumpSuitValue >= 45)
				return true;
			if (myHandValue >= 40 && trumpSuitValue >= 40)
				return true;
			if (myHandValue >= 100 && trumpSuitValue > 15)
				return true;
			if (myHandValue > 100)
				return true;
		}
		if (trumpLevel == TrumpLevel.KRAAK) {
			if (trumpSuitValue > 50)
				return true;
			// consider my hand value
			if (myHandValue >= 20 && trumpSuitValue > 45)
				return true;
			if (myHandValue >= 40 && trumpSuitValue > 40)
				return true;
			if (myHandValue >= 50 && trumpSuitValue > 35)
				return true;
			if (myHandValue >= 100 && trumpSuitValue > 5)
				return true;
			if (myHandValue >= 150)
				return true;
		}
		if (trumpLevel == TrumpLevel.REKRAAK) {
			if (trumpSuitValue > 60)
				return true;
			// consider my hand value
			if (myHandValue > 80 && trumpSuitValue > 50)
				return true;
			if (myHandValue >= 120 && trumpSuitValue > 5)
				return true;
			if (myHandValue >= 200)
				return true;
		}
		return false;
	}

	private static int[] suitValues(KlaverjasVariant variant, Cards cards) {
		final int[] value = new int[] { 0, 0, 0, 0 };
		final int[] count = new int[] { 0, 0, 0, 0 };
		for (Card card : cards)
			++count[card.getSuit().ordinal()];

		for (int suitOrd = 0; suitOrd < 4; ++suitOrd) {
			final Suit suit = Suit.values()[suitOrd];
			System.err.println("valuate suit " + suit);
			// Example: J, 9, A, 10 and 7 of one suit, a lone side ace, two low cards of a third
			// suit and a void fourth suit. This gives 80 base, +35 for jack and nine, +5 for the
			// ace, +8 for the nine, -5 for the ten, +7 for the side ace and +4 for the void,
			// totalling 134.
			int suitValue = baseValues[count[suitOrd]];
			System.err.println("  base value: " + suitValue + " because "
					+ count[suitOrd] + " cards.");
			if (containsCard(cards, suit, Face.JACK)) {
				if (containsCard(cards, suit, Face.NINE))
					suitValue += 35;
				else
					suitValue += 20;
				// bonus for ace
				if (count[suitOrd] >= 3)
					if (containsCard(cards, suit, Face.ACE))
						suitValue += 5;
			}
			if (count[suitOrd] == 1) {
				if (containsCard(cards, suit, Face.NINE))
					suitValue -= 20;
				else if (containsCard(cards, suit, Face.TEN)) {
					// a single 10 is a negative
					suitValue -= 10;
				}
			} else {
				if (count[suitOrd] > 2)
					if (containsCard(cards, suit, Face.NINE)) {
						// nine is a positive if we have at least three in the
						// suit
						suitValue += 8;
					}
			}
			if (containsCard(cards, suit, Face.QUEEN)) {
				suitValue -= 3;
			}
			if (containsCard(cards, suit, Face.KING)) {
				suitValue += 3;
				if (containsCard(cards, suit, Face.QUEEN)) {
					if (variant.isKraken())
						suitValue += 10;
				}
			}
			if (containsCard(cards, suit, Face.TEN) && count[suitOrd] > 1) {
				suitValue -= 5;
			}
			for (int otherOrd = 0; otherOrd < 4; ++otherOrd) {
				if (suitOrd != otherOrd) {
					// side suits: aces, voids and tens
					final Suit otherSuit = Suit.values()[otherOrd];
					if (containsCard(cards, otherSuit, Face.ACE)) {
						if (containsCard(cards, otherSuit, Face.TEN))
							suitValue += 14;
						else
							suitValue += 7;
					}
					// A void side suit adds 4 only when the rated suit has at least three cards.
					if (count[suitOrd] >= 3 && count[otherOrd] == 0) {
						suitValue += 4;
					}
					// A ten in another suit counts +5 when it has company in its suit and -5 when
					// it is bare.
					if (containsCard(cards, otherSuit, Face.TEN)) {
						if (count[otherOrd] == 1) {
							// single ten in a side suit
							suitValue -= 5;
						} else {
							suitValue += 5;
						}
					}
				}
			}
			value[suitOrd] = suitValue;
		}
		return value;
	}

	private static boolean containsCard(Cards cards, Suit suit, Face face) {
		for (Card card : cards) {
			if (card.getSuit() == suit && card.getFace() == face)
				return true;
		}
		return false;
	}

}
