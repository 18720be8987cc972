/*
 * Validates Klaverjas moves against the shared KlaverjasModel and supplies static tables and
 * helpers for card ranking, trick winners and points. Each move method checks the game state and
 * the acting player, then returns SUCCESS or a MoveFailed carrying a reason. playCard builds on
 * isPlayable, which uses trickWinner, which in turn uses beatsWithTrump and the rank tables.
 * isLegalSlot and isLegalCard call playCard with stuk false, so they return true only for the
 * player whose turn it is and only in PLAY.
 */
package org.fenrenex.games.card.klaverjas;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Face;
import org.fenrenex.card.Suit;
import org.fenrenex.game.GameRules;
import org.fenrenex.game.move.MoveFailed;
import org.fenrenex.games.card.klaverjas.move.KlaverjasMoveVisitor;

public class KlaverjasRules implements GameRules, KlaverjasMoveVisitor {

	/**
	 * The point and rank tables are indexed by Face.ordinal(). cardPoints reads trumpPoints or
	 * plainPoints depending on whether the card's suit is trump.
	 */
	public static final int trumpPoints[] = { 0, 0, 0, 0, 0, 0, 0, 14, 10, 20,
			3, 4, 11 };
	public static final int plainPoints[] = { 0, 0, 0, 0, 0, 0, 0, 0, 10, 2, 3,
			4, 11 };
	/**
	 * In the rank tables a larger value ranks higher. trumpRank is read by isHigherTrumpRank,
	 * which beatsWithTrump and isPlayable apply to trump cards. plainRank is read by
	 * isHigherPlainRank, which is used for non-trump cards of one suit.
	 */
	public static final int trumpRank[] = {      0, 0, 0, 0, 0, 1, 2, 7, 5, 8, 3, 4, 6 };
	public static final int plainRank[] = {      0, 0, 0, 0, 0, 1, 2, 3, 7, 4, 5, 6, 8 };
	/**
	 * Holds 32 cards, eight per suit from seven to ace, with the suits in the order clubs,
	 * diamonds, hearts, spades.
	 */
	public final static Card allCards[] = { Card.SEVEN_OF_CLUBS, Card.EIGHT_OF_CLUBS, Card.NINE_OF_CLUBS, Card.TEN_OF_CLUBS,
			Card.JACK_OF_CLUBS, Card.QUEEN_OF_CLUBS, Card.KING_OF_CLUBS, Card.ACE_OF_CLUBS, Card.SEVEN_OF_DIAMONDS, Card.EIGHT_OF_DIAMONDS, Card.NINE_OF_DIAMONDS, Card.TEN_OF_DIAMONDS,
			Card.JACK_OF_DIAMONDS, Card.QUEEN_OF_DIAMONDS, Card.KING_OF_DIAMONDS, Card.ACE_OF_DIAMONDS, Card.SEVEN_OF_HEARTS, Card.EIGHT_OF_HEARTS, Card.NINE_OF_HEARTS, Card.TEN_OF_HEARTS,
			Card.JACK_OF_HEARTS, Card.QUEEN_OF_HEARTS, Card.KING_OF_HEARTS, Card.ACE_OF_HEARTS, Card.SEVEN_OF_SPADES, Card.EIGHT_OF_SPADES, Card.NINE_OF_SPADES, Card.TEN_OF_SPADES,
			Card.JACK_OF_SPADES, Card.QUEEN_OF_SPADES, Card.KING_OF_SPADES, Card.ACE_OF_SPADES, };

	private final KlaverjasModel model;

	public KlaverjasRules(KlaverjasModel model) {
		this.model = model;
	}

	/**
	 * Reads the card in the slot and asks playCard without a stuk claim, so a wrong turn, a state
	 * other than PLAY or an illegal card all give false.
	 */
	public boolean isLegalSlot(int player, int slot) {
		Card card = model.getHand(player).getCard(slot);
		return playCard(player, slot, card, false).isSuccess();
	}

	/**
	 * The slot comes from the card's own position, so only the state, the turn and the play rules
	 * decide the answer.
	 */
	public boolean isLegalCard(int player, Card card) {
		int slot = model.getHand(player).indexOf(card);
		return playCard(player, slot, card, false).isSuccess();
	}
	
	/**
	 * Walks the seats clockwise from the one after the leader up to, but not including, player,
	 * and keeps whichever card beats the current best under beatsWithTrump. tableCards is indexed
	 * by seat. For example, with leader 2 and player 1, seats 3 and 0 are each compared against
	 * seat 2's card. When player equals leader the loop runs through all three other seats, which
	 * gives the winner of a full trick.
	 */
	public static int trickWinner(Suit trump, int leader, int player, Cards tableCards) {
		int seat = (leader + 1) % 4;
		Card winCard = tableCards.get(leader);
		int winner = leader;
		while (seat != player) {
			Card card = tableCards.get(seat);
			if (beatsWithTrump(card, winCard, trump)) {
				winCard = card;
				winner = seat;
			}
			seat = (seat + 1) % 4;
		}
		return winner;
	}
	
	public static boolean isPlayable(int player, Card card, Cards hand, Suit trump, int leader,
		Cards tableCards, KlaverjasVariant variant) {
		// The leader has no suit or trump to respond to, so any card in hand may open the trick.
		if (leader == player)
			return true;
		Suit leadSuit = tableCards.get(leader).getSuit();
		int winner = trickWinner(trump, leader, player, tableCards);
		Card win = tableCards.get(winner);
		Suit winSuit = win.getSuit();
		Face winFace = win.getFace();
		// Stays null when the hand has no trump. isHigherTrumpRank(null, x) is false, so "could
		// overtrump" is then false.
		Face highestTrumpFace = null;
		boolean hasTrump = false;
		boolean hasPlain = false;
		boolean hasCurrentSuit = false;
		for (Card handCard : hand) {
			final Suit suit = handCard.getSuit();
			final Face face = handCard.getFace();
			if (suit == trump) {
				if (isHigherTrumpRank(face, highestTrumpFace))
					highestTrumpFace = face;
				hasTrump = true;
			} else
				hasPlain = true;
			if (suit == leadSuit)
				hasCurrentSuit = true;
		}
		Suit newSuit = card.getSuit();
		Face newFace = card.getFace();
		// Following suit is always legal, except when trump was led and the player plays a trump
		// below the current winner while holding one above it.
		if (newSuit == leadSuit) {
			if (newSuit == trump && // trump led
					(!isHigherTrumpRank(newFace, winFace)) && // wont higher
					(isHigherTrumpRank(highestTrumpFace, winFace))) // but could
				// = wrong move
				return false;
			return true; // no restrictions on leadsuit follows
		}
		// Past this point the card is off-suit, which is only allowed when the hand has no card of
		// the led suit.
		if (hasCurrentSuit) // must follow
			return false;
        // The player plays trump without following suit. Undertrumping a trump winner is refused
        // if a higher trump is held. Unless the variant requires trumping always, it is also
        // refused when the hand still holds a plain card to discard.
        if (newSuit == trump) {
            if (winSuit == trump) { // plays trump on trump
                if (!isHigherTrumpRank(newFace, winFace)) { // wont higher
                    if (isHigherTrumpRank(highestTrumpFace, winFace)) // wrong
                        // move,
                        // could
                        // win
                        return false;
                    if (!variant.mustAlwaysTrump() && hasPlain) // should throw off
                        return false;
                }
            }
        } else { // new is plain
            // A plain discard while holding trump is refused outright in mustAlwaysTrump variants.
            // Over a trump winner it is legal if the player cannot overtrump, or if the partner
            // wins. Over a plain winner it is legal only when the partner wins. Partners share
            // seat parity, so with winner 2 and player 0, 2 % 2 == 0 % 2 and the discard stands.
            if (hasTrump) { // should play always trump
                if (variant.mustAlwaysTrump())
                    return false;
                if (winSuit == trump) { // trump exists. could i win?
                    if (isHigherTrumpRank(highestTrumpFace, winFace)) // could win:
                        // only legal while partner wins
                        return winner % 2 == player % 2;
                } else { // must partner win?
                    if (winner % 2 != player % 2) // should trump
                        return false;
                }
            }
        }
        // This is reached by a trump that needs no overtrump, an overtrump, or a discard from a
        // hand without trump.
        return true;
    }

	// KLAVERJAS RULES
	@Override
	public org.fenrenex.game.move.MoveResult playCard(int player, int slot,
			Card card, boolean stuk) {
		// Checks run in this order: turn, PLAY state, card location, stuk claim, and finally the
		// play rules through isPlayable with the private hand and the current table.
		if (player != model.getCurrentPlayer())
			return new MoveFailed("illegal player: " + player);
		final KlaverjasPublicModel publicModel = model.getPublicModel();
		final KlaverjasPrivateModel hand = model.getPrivateModel(player);
		final KlaverjasOptions options = (KlaverjasOptions) model.getOptions();
		if (publicModel.getState() != KlaverjasState.PLAY)
			return new MoveFailed("not in PLAY");
		final Cards cards = hand.getCards();
		final int index = cards.indexOf(card);
		if (index == -1)
			return new MoveFailed("no such card");
		// The slot must be the card's current index in the hand, so a slot that no longer matches
		// fails even when the card is held.
		if (index != slot)
			return new MoveFailed("slot mismatch");
		final Suit suit = card.getSuit();
		final Face face = card.getFace();
		// A stuk claim requires an unmelded stuk, and the card played must be the trump king or
		// queen.
		if (stuk) {
			if (!hand.isUnmeldedStuk())
				return new MoveFailed("no unmelded stuk");
			if (suit != publicModel.getTrump())
				return new MoveFailed("not trump");
			if (face != Face.KING && face != Face.QUEEN)
				return new MoveFailed("not king or queen");
		}
		int lead = publicModel.getTrickStarter();
		Cards tableCards = publicModel.getTableCards();
		final KlaverjasVariant variant = options.getVariant();
		if (isPlayable(player, card, cards, model.getTrump(), lead, tableCards, variant))
			return org.fenrenex.game.move.MoveResult.SUCCESS;
		return new MoveFailed("illegal move");
	}

	@Override
	public org.fenrenex.game.move.MoveResult acceptTrump(int player, boolean accept, Suit suit) {
		final KlaverjasPublicModel publicModel = model.getPublicModel();
		if (publicModel.getState() != KlaverjasState.ACCEPT_TRUMP)
			return new MoveFailed("not in ACCEPT_TRUMP");
		if (player != publicModel.getActivePlayer())
			return new MoveFailed("illegal player: " + player);
		return org.fenrenex.game.move.MoveResult.SUCCESS;
	}

	@Override
	public org.fenrenex.game.move.MoveResult selectTrump(int player, Suit suit) {
		final KlaverjasPublicModel publicModel = model.getPublicModel();
		if (publicModel.getState() != KlaverjasState.SELECT_TRUMP)
			return new MoveFailed("not in SELECT_TRUMP");
		if (player != publicModel.getActivePlayer())
			return new MoveFailed("illegal player: " + player);
		// The suit returned by getSelectableTrump is refused. isAllowedTrump applies the same
		// comparison through model.getSelectableTrump().
		if (suit == publicModel.getSelectableTrump())
			return new MoveFailed("cannot select rejected trump " + suit);
		return org.fenrenex.game.move.MoveResult.SUCCESS;
	}
	
	public boolean isAllowedTrump(Suit suit) {
		return suit != model.getSelectableTrump();
	}

	@Override
	public org.fenrenex.game.move.MoveResult acceptDouble(int player, boolean accept) {
		final KlaverjasPublicModel publicModel = model.getPublicModel();
		if (publicModel.getState() != KlaverjasState.ACCEPT_DOUBLE)
			return new MoveFailed("not in DOUBLE");
		if (player != publicModel.getActivePlayer())
			return new MoveFailed("illegal player: " + player);
		return org.fenrenex.game.move.MoveResult.SUCCESS;
	}

	@Override
	public org.fenrenex.game.move.MoveResult acceptHandMeld(int player, int roem,
			boolean accept, boolean stuk) {
		final KlaverjasPublicModel publicModel = model.getPublicModel();
		final KlaverjasPrivateModel hand = model.getPrivateModel(player);
		if (publicModel.getState() != KlaverjasState.ACCEPT_HAND_MELD)
			return new MoveFailed("not in ACCEPT_HAND_MELD");
		if (player != publicModel.getActivePlayer())
			return new MoveFailed("illegal player: " + player);
		// roem and accept are not checked. stuk is refused when no unmelded stuk remains, and the
		// trump and hand are printed to stderr.
		if (stuk && !hand.isUnmeldedStuk()) {
			System.err.println("trump: " + model.getTrump()+",cards: "+hand.getCards());
			return new MoveFailed("no unmelded stuk");
		}
		return org.fenrenex.game.move.MoveResult.SUCCESS;
	}

	// HELPERS

	public boolean beats(Card newCard, Card winCard) {
		return beatsWithTrump(newCard, winCard, model.getTrump());
	}

	/**
	 * A trump winner is beaten only by a higher trump. A plain winner is beaten by any trump.
	 * Against a plain winner, a card of another plain suit never wins, and a card of the same suit
	 * needs a higher plainRank.
	 */
	public static boolean beatsWithTrump(Card newCard, Card winCard,
			Suit trump) {
		if (winCard.getSuit() == trump) {
			if (newCard.getSuit() == trump)
				return isHigherTrumpRank(newCard.getFace(), winCard.getFace());
			return false;
		}
		if (newCard.getSuit() == trump)
			return true;
		if (newCard.getSuit() != winCard.getSuit())
			return false;
		return isHigherPlainRank(newCard.getFace(), winCard.getFace());
	}

	public static boolean beats(Card newCard, Card winCard, Suit trump) { return beatsWithTrump(newCard, winCard, trump); }

	/**
	 * Returns true if the new meld (number, card) is better then the existing meld (bestMelds, bestCard)
	 * @param newMelds Number of new melds found of the given set.
	 * @param newCard Highest card of the new meld
	 * @param bestMelds The number of melds of the best meld found till now  
	 * @param bestCard The highest card of the best meld found till now
	 * @return Return true if new is better then previous best. 
	 */
	public static boolean isBetterMeld(int newMelds, Card newCard, int bestMelds, Card bestCard) {
		// A count of zero never wins. A larger count wins, and an equal count is decided by face
		// ordinal, so an equal face returns false.
		if (newMelds > 0) {
			if (newMelds > bestMelds)
				return true;
			if (newMelds == bestMelds)
				return newCard.getFace().ordinal() > bestCard.getFace().ordinal();
		}
		return false;
	}


	@Override
	public String toString() {
		return "KlaverjasRules[model=" + model + "]";
	}

	/**
	 * Inverts cardIndex for indexes 0 to 31. index % 8 is the face offset from SEVEN and index / 8
	 * is the suit ordinal, so index 10 gives SEVEN's ordinal plus 2 with suit ordinal 1.
	 */
	public static Card cardFromIndex(int index) {
		final Face face = Face.values()[Face.SEVEN.ordinal()
				+ index % 8];
		final Suit suit = Suit.values()[index / 8];
		return new Card(face, suit);
	}

	/**
	 * The suit ordinal times eight plus the face's offset from SEVEN yields 0 to 31 for sevens
	 * through aces.
	 */
	public static int cardIndex(Card card) {
		return card.getSuit().ordinal() * 8
				+ card.getFace().ordinal() - Face.SEVEN.ordinal();
	}

	public static int suitIndex(Suit suit) {
		return suit.ordinal();
	}

	/**
	 * null ranks below every face: any face beats null, null beats nothing, and null against null
	 * is false.
	 */
	public static boolean isHigherTrumpRank(Face card, Face beat) {
		if (beat==null) return card!=null;
		if (card==null) return false;
		return trumpRank[card.ordinal()] > trumpRank[beat.ordinal()];
	}

	public static boolean trumpBeats(Face card, Face beat) { return isHigherTrumpRank(card, beat); }

	/**
	 * Same null rules, but using plainRank.
	 */
	public static boolean isHigherPlainRank(Face card, Face beat) {
		if (beat==null) return card!=null;
		if (card==null) return false;
		return plainRank[card.ordinal()] > plainRank[beat.ordinal()];
	}

	public static boolean plainBeats(Face card, Face beat) { return isHigherPlainRank(card, beat); }

	/**
	 * Each card is scored by cardPoints, so an empty collection gives 0.
	 */
	public static int countPoints(Cards cards, Suit trump) {
		int count = 0;
		for (Card card : cards)
			count += cardPoints(card, trump);
		return count;
	}

	public static int cardPoints(Card card, Suit trump) {
		final int ordinal = card.getFace().ordinal();
		if (card.getSuit() == trump)
			return trumpPoints[ordinal];
		return plainPoints[ordinal];
	}

	public static int getPoints(Card card, Suit trump) { return cardPoints(card, trump); }

	/**
	 * Always reads trumpPoints, whatever the suit.
	 */
	public static int facePoints(Face face) {
		return trumpPoints[face.ordinal()];
	}
}
