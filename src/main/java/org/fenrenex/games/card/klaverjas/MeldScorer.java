package org.fenrenex.games.card.klaverjas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.fenrenex.card.Card;
import org.fenrenex.card.CardComparator;
import org.fenrenex.card.Face;
import org.fenrenex.card.Suit;

/**
 * scoreMelds keeps its best meld in fields, so bestMeld reports the most recent call on this
 * instance.
 */
public class MeldScorer {
	private final boolean kraken;	
	
	// Holds best meld called by scoreMelds
	private Suit bestSuit;

	private Face bestFace;

	private int bestScore;
	
	public MeldScorer(boolean kraken) {
		this.kraken = kraken;
	}
	
	public boolean hasMarriage(List<Card> cards, Suit trump) {
		int size = cards.size();
		boolean hasQueen = false;
		boolean hasKing = false;
		for (int card_i = 0; card_i < size; ++card_i) {
			Card card = cards.get(card_i);
			if (card.getSuit() == trump) {
				Face face = card.getFace();
				if (face == Face.QUEEN) {
					hasQueen = true;
				} else if (face == Face.KING) {
					hasKing = true;
				}
			}
		}
		return hasQueen && hasKing;
	}

	/**
	 * An empty list scores 0 and records no best meld.
	 */
	public int scoreMelds(List<Card> cards) { 
		bestSuit = null;
		bestFace = null;
		bestScore = -1;
		
		int size = cards.size();
		// one bit per card: suit * 8 + face offset from seven
		int bits = 0;
		for (int cardIndex = 0; cardIndex < size; ++cardIndex) {
			Card card = cards.get(cardIndex);
			int suitIndex = card.getSuit().ordinal();
			int faceIndex = card.getFace().ordinal() - Face.SEVEN.ordinal();
			assert(faceIndex >= 0 && faceIndex < 8);

			// The suit ordinal must stay below 4 for the bit to fit in an int. A duplicate card
			// sets the same bit again.
			bits |= 1 << (suitIndex * 8 + faceIndex);
		}
		
		int points = 0;
		
		// Check for four of a kind
		for (Face face : EnumSet.range((kraken ? Face.TEN : Face.SEVEN), Face.ACE)) {
			int faceIndex = face.ordinal()  - Face.SEVEN.ordinal();
			 
			// Needs this face in each of suit ordinals 0-3. With kraken only TEN to ACE
			// count and four jacks score 200; otherwise 100. Spades is recorded as the suit.
			if ((1 << (0 + faceIndex) & bits) != 0 && (1 << (8 + faceIndex) & bits) != 0 && (1 << (16 + faceIndex) & bits) != 0 && (1 << (24 + faceIndex) & bits) != 0) {
				if (this.kraken && face == Face.JACK) {
					points += 200;
					updateBest(200, Suit.SPADES, face);
				} else {
					points += 100;
					updateBest(100, Suit.SPADES, face);
				}
			}
		}
		
		// Check for straights. 
		// Sort, then reverse so the highest cards come first
		List<Card> sortedCards = new ArrayList<>(cards);
		// Run detection needs each suit grouped together, with faces descending after the reverse.
		Collections.sort(sortedCards, new CardComparator());
		Collections.reverse(sortedCards);
		
		Suit prevSuit = null;
		Face prevFace = null;
		int sequenceLength = 0;
				
		for (int cardIndex = 0; cardIndex < size; ++cardIndex) {
			Card card = sortedCards.get(cardIndex);
			Suit suit = card.getSuit();
			Face face = card.getFace();
			
			// face.next() == prevFace extends the run. Any other face, or a suit change, closes
			// the run and scores its length. Example: K-Q-J-10 of one suit is one run of 4, worth
			// 50.
			if (suit == prevSuit) { 		
				if (face.next() == prevFace) { // If next in line.
					++ sequenceLength;
				} else {
					int meldScore = meldPoints(sequenceLength);
					// Records the card just before the break, which ends the run.
					recordMeld(meldScore, sortedCards.get(cardIndex - 1));
					points += meldScore;
					sequenceLength = 1;
				}
			}
			else {
				// Suit changed: close the sequence of the previous suit
				int meldScore = meldPoints(sequenceLength);
				// At index 0 the length is 0 and scores 0, so nothing is recorded.
				if (cardIndex > 0) {
					recordMeld(meldScore, sortedCards.get(cardIndex - 1));
				}
				points += meldScore;
				sequenceLength = 1;
			}
			
			prevFace = face;
			prevSuit = suit;
		}
		// Closes the final run.
		int meldScore = meldPoints(sequenceLength);
		if (size > 0) {
			recordMeld(meldScore, sortedCards.get(size - 1));
		}
		points += meldScore;
		return points;
	}
	
	public int scoreMeldsWithTrump(List<Card> cards, Suit trump) {
		int points = scoreMelds(cards);
		// The marriage adds 20 but never reaches updateBest, so bestMeld ignores it.
		if (hasMarriage(cards, trump))
			points += 20;
		return points;
	}
	
	private void recordMeld(int meldScore, Card card) {
		updateBest(meldScore, card.getSuit(), card.getFace()); 
	}

	private void updateBest(int meldScore, Suit suit, Face face) {
		if (meldScore > 0) {
			boolean best = false;
			// bestScore starts at -1, so any positive score beats it. The tie branch therefore never
			// sees null fields.
			if (meldScore > this.bestScore) {
				best = true;
			} else if (meldScore == this.bestScore) {
				// Equal score: the higher face wins, on equal face the lower suit ordinal wins.
				int faceOrdinal = face.ordinal();
				int bestFaceOrdinal = this.bestFace.ordinal();
				if (faceOrdinal > bestFaceOrdinal) {
					best = true;
				} else if (faceOrdinal == bestFaceOrdinal) {
					best = suit.ordinal() < this.bestSuit.ordinal();
				}
			}
			if (best) {
				this.bestScore = meldScore;
				this.bestFace = face;
				this.bestSuit = suit;
			}
		}
	}

	/**
	 * Both fields are null until a positive meld has been recorded.
	 */
	public Card bestMeld() {
		return new Card(this.bestFace, this.bestSuit);
	}

	/**
	 * A run counts once, by its full length: 3 gives 20, 4 gives 50, 5-7 give 100, 8 gives 120,
	 * anything shorter 0.
	 */
	private int meldPoints(int sequenceLength) {
		switch(sequenceLength)
		{
		case 3:
			return 20;
		case 4:
			return 50;
		case 5:
			return 100;
		case 6:
			return 100;
		case 7:
			return 100;
		case 8:
			return 120;
		default:
			return 0;
		}
	}
}
