/*
 * Makes every decision for one Klaverjas seat by rereading the shared model on each call: nextMove
 * reads the public state and dispatches to the trump, double, hand-meld or card-play logic. Trump
 * decisions rest on suitValuations, a per-suit score built from the bot's hand. Card play first
 * filters the hand down to the legal slots. selectCard then branches on leading, partner winning,
 * following suit or not. Those branches use bestWinningCard and minimalPointCards, which replay
 * the cards already on the table with each candidate added, and the weakestCard and strongestCard
 * orderings. The bot keeps nothing between calls, so every answer depends on the model being
 * current.
 */
package org.fenrenex.games.card.klaverjas.ai;

import java.util.ArrayList;
import java.util.List;

import org.fenrenex.card.Card;
import org.fenrenex.card.Face;
import org.fenrenex.card.Suit;
import org.fenrenex.game.player.MovePlayer;
import org.fenrenex.game.move.Move;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;
import org.fenrenex.games.card.klaverjas.KlaverjasPrivateModel;
import org.fenrenex.games.card.klaverjas.KlaverjasPublicModel;
import org.fenrenex.games.card.klaverjas.KlaverjasRules;
import org.fenrenex.games.card.klaverjas.KlaverjasState;
import org.fenrenex.games.card.klaverjas.MeldScorer;
import org.fenrenex.games.card.klaverjas.TrumpLevel;
import org.fenrenex.games.card.klaverjas.move.AcceptDouble;
import org.fenrenex.games.card.klaverjas.move.AcceptHandMeld;
import org.fenrenex.games.card.klaverjas.move.AcceptTrump;
import org.fenrenex.games.card.klaverjas.move.PlayCard;
import org.fenrenex.games.card.klaverjas.move.SelectTrump;

public class KlaverjasBot2 implements MovePlayer {

    private final KlaverjasModel model;

    /**
     * Seat index 0 to 3 (all seat arithmetic is modulo 4); seats with equal parity (seat % 2) are
     * partners, which is how selectCard and followCard tell which side holds the trick.
     */
    private final int seat;

    private final KlaverjasRules playRules;

    /**
     * Scores melds on a list of cards; used both for the value of the hand and for the points a
     * trick would carry with a given card added.
     */
    private final MeldScorer pointCounter;

    /**
     * When set, a suit's valuation gains 10 if the hand holds both its king and queen.
     */
    private final boolean kraakBonus;

    public KlaverjasBot2(KlaverjasModel model, int mySeat, boolean kraakBonus) {
        this.seat = mySeat;
        this.pointCounter = new MeldScorer(kraakBonus);
        this.kraakBonus = kraakBonus;
        this.model = model;
        this.playRules = new KlaverjasRules(model);
    }

    /**
     * Each call rereads the model, so the move reflects the state at that moment; a state with no
     * branch below throws with the state's name.
     */
    @Override
    public Move nextMove() {
        KlaverjasPublicModel publicModel = model.getPublicModel();
        KlaverjasPrivateModel privateModel = model.getPrivateModel(seat);

        KlaverjasState state = publicModel.getState();
        switch (state) {
            case ACCEPT_TRUMP:
                return new AcceptTrump(acceptsTrump(), model.getSelectableTrump());
            case SELECT_TRUMP:
                return new SelectTrump(pickTrumpSuit());
            case ACCEPT_DOUBLE:
                return new AcceptDouble(acceptsDouble());
            case ACCEPT_HAND_MELD:
                // The hand meld is always accepted, and the marriage flag is checked against the
                // public trump suit.
                int handMeld = model.getMeld(seat);
                return new AcceptHandMeld(handMeld, true,
                        pointCounter.hasMarriage(privateModel.getCards(), publicModel.getTrump()));
            case PLAY:
                final Card card = choosePlayCard();
                // PlayCard needs the card's position in the hand. leadCard and followCard may
                // build a new Card instead of returning one from the hand, so this lookup depends
                // on List.indexOf matching by equals.
                int index = privateModel.getCards().indexOf(card);
                return new PlayCard(index, card, isAnnouncement());
            default:
                throw new RuntimeException(state.toString());
        }

    }

    /**
     * The counter advances for every card, legal or not, so each isLegalSlot query refers to the
     * card's real position in the hand; legal cards keep the hand's order.
     */
    private List<Card> legalCards() {
        List<Card> cards = myHand();
        // first find the legal cards
        List<Card> legalCards = new ArrayList<Card>();
        int slot = 0;
        for (Card card : cards) {
            if (playRules.isLegalSlot(seat, slot++))
                legalCards.add(card);
        }
        return legalCards;
    }

    private Card choosePlayCard() {
        // Fails fast, with the whole model in the message, when asked to play while another seat
        // is to move.
        if (model.getCurrentPlayer() != seat)
            throw new RuntimeException(
                    "currentPlayer != mySeat: " + model.getCurrentPlayer() + " != " + seat + ": " + model);

        List<Card> legalCards = legalCards();
        // then choose a card
        return selectCard(legalCards);
    }

    /**
     * Accepts the offered suit when its valuation reaches 42. For example, J, 9 and A of that suit
     * plus a side ace backed by its ten score 3*12 + 30 + 8 + 14 = 88.
     */
    public boolean acceptsTrump() {
        final int[] suitValues = suitValuations();
        final Suit selectableSuit = model.getSelectableTrump();
        if (suitValues[selectableSuit.ordinal()] >= 42)
            return true;
        return false;
    }

    /**
     * Suits the rules forbid are forced to Integer.MIN_VALUE so they lose the comparisons. The
     * chain of >= tests returns the highest value, and a tie goes to the suit with the lower
     * ordinal.
     */
    private Suit pickTrumpSuit() {
        final int[] suitValues = suitValuations();
        Suit suitTable[] = Suit.values();
        for (Suit suit : suitTable)
            if (!playRules.isAllowedTrump(suit))
                suitValues[suit.ordinal()] = Integer.MIN_VALUE;
        if (suitValues[0] >= suitValues[1] && suitValues[0] >= suitValues[2] && suitValues[0] >= suitValues[3])
            return suitTable[0];
        if (suitValues[1] >= suitValues[2] && suitValues[1] >= suitValues[3])
            return suitTable[1];
        if (suitValues[2] >= suitValues[3])
            return suitTable[2];
        return suitTable[3];
    }

    private List<Card> myHand() {
        return model.getPrivateModel(seat).getCards();
    }

    /**
     * The hand value is the meld score of the hand plus 20 when it holds the trump marriage. It is
     * weighed against the valuation of the trump suit, and either a strong trump suit or a large
     * hand value can justify doubling.
     */
    public boolean acceptsDouble() {
        final int[] suitValues = suitValuations();
        final Suit trump = model.getTrump();
        int myHandValue = pointCounter.scoreMelds(myHand());
        if (pointCounter.hasMarriage(myHand(), trump))
            myHandValue += 20;
        int trumpSuitValue = suitValues[trump.ordinal()];
        TrumpLevel trumpLevel = TrumpLevel.NORMAL;
        if (trumpLevel == TrumpLevel.NORMAL) {
            if (trumpSuitValue >= 50)
                return true;
            if (myHandValue >= 40 && trumpSuitValue >= 40)
                return true;
            if (myHandValue >= 100)
                return true;
        }
        if (trumpLevel == TrumpLevel.KRAAK) {
            if (myHandValue >= 50 && trumpSuitValue > 40)
                return true;
            if (trumpSuitValue > 50)
                return true;
            if (myHandValue >= 100 && trumpSuitValue > 5)
                return true;
        }
        if (trumpLevel == TrumpLevel.REKRAAK) {
            if (myHandValue > 80 && trumpSuitValue > 50)
                return true;
            if (trumpSuitValue > 60)
                return true;
            if (myHandValue >= 120 && trumpSuitValue > 5)
                return true;
        }
        return false;
    }

    private int[] suitValuations() {
        // Both arrays are indexed by Suit ordinal, and the loop below walks the four suits in
        // Suit.values() order.
        final int[] value = new int[] { 0, 0, 0, 0 };
        final int[] count = new int[] { 0, 0, 0, 0 };
        for (Card card : myHand())
            ++count[card.getSuit().ordinal()];

        for (int suitOrd = 0; suitOrd < 4; ++suitOrd) {
            final Suit suit = Suit.values()[suitOrd];
            // Each card in the suit counts 12, so length dominates: a five-card suit starts at 60
            // before any bonus.
            int suitValue = 12 * count[suitOrd];
            if (hasCard(suit, Face.JACK)) {
                if (hasCard(suit, Face.NINE))
                    suitValue += 30;
                else
                    suitValue += 11;
            }
            // For a one-card suit, a bare nine costs 20 and a bare ten costs 10. In the else
            // branch, only suits of three or more get the nine bonus.
            if (count[suitOrd] == 1) {
                if (hasCard(suit, Face.NINE))
                    suitValue -= 20;
                else if (hasCard(suit, Face.TEN)) {
                    // a single 10 is a negative
                    suitValue -= 10;
                }
            } else {
                if (count[suitOrd] > 2)
                    if (hasCard(suit, Face.NINE)) {
                        // nine is a positive if we have at least three in the
                        // suit
                        suitValue += 8;
                    }
            }
            if (hasCard(suit, Face.QUEEN)) {
                suitValue -= 3;
            }
            if (hasCard(suit, Face.KING)) {
                suitValue += 3;
                if (hasCard(suit, Face.QUEEN)) {
                    if (kraakBonus)
                        suitValue += 10;
                }
            }
            if (hasCard(suit, Face.TEN) && count[suitOrd] > 1) {
                suitValue -= 5;
            }
            // A side-suit ace adds to every suit except its own. It therefore raises the other
            // three valuations by the same amount and leaves their order among themselves
            // unchanged.
            for (int otherOrd = 0; otherOrd < 4; ++otherOrd) {
                if (suitOrd != otherOrd) {
                    // aces in the side suits
                    final Suit otherSuit = Suit.values()[otherOrd];
                    if (hasCard(otherSuit, Face.ACE)) {
                        if (hasCard(otherSuit, Face.TEN))
                            suitValue += 14;
                        else
                            suitValue += 7;
                    }
                }
            }
            value[suitOrd] = suitValue;
        }
        return value;
    }

    /**
     * Scans the whole hand, not the legal cards, so callers see the full holding of a suit
     * whatever may be played now.
     */
    private boolean hasCard(Suit suit, Face face) {
        for (Card card : myHand()) {
            if (card.getSuit() == suit && card.getFace() == face)
                return true;
        }
        return false;
    }

    /**
     * Select a card from the hand to play
     * 
     * @param legalCards Is never empty
     * @return The card to play
     */
    public Card selectCard(List<Card> legalCards) {
        if (legalCards.size() == 1)
            return legalCards.get(0);
        // Leading takes its own path. Otherwise the suit to follow comes from the card the trick
        // starter put on the table.
        int trickStarter = model.getTrickStarter();
        if (seat == trickStarter)
            return leadCard(legalCards);
        Suit suit = model.getTableCard(trickStarter).getSuit();
        int trickWinner = model.getTrickWinner();
        Card winningCard = model.getTableCard(trickWinner);
        Suit winningSuit = winningCard.getSuit();
        Face winningFace = winningCard.getFace();
        final Suit trump = model.getTrump();
        // mySeat % 2 == trickWinner % 2 means the partnership already holds the trick.
        final int mySeat = seat;

        // feed partner
        if ((mySeat % 2) == (trickWinner % 2)) {
            // The trick is treated as safe in these cases: partner's card is the trump jack or
            // nine, or a plain ace or ten, or this seat plays last. playNonTrump then adds meld
            // points where it can, or else discards.
            if (winningSuit == trump) {
                // don't overtrump extra when partner already did
                if (winningFace == Face.JACK || winningFace == Face.NINE) {
                    return playNonTrump(legalCards);
                }
            } else {
                if (winningFace == Face.ACE || winningFace == Face.TEN) {
                    return playNonTrump(legalCards);
                }
            }
            // see if we are last to play
            if (((mySeat + 1) % 4) == trickStarter) {
                return playNonTrump(legalCards);
            }
        }

        // we must follow suit if possible
        // so if the legalCards all have the same suit, we must play these
        Card firstCard = legalCards.get(0);
        if (firstCard.getSuit() == suit) {
            // check if we can do any better
            return followCard(legalCards);
        }

        // With a plain card winning for the opponents and trump in the legal cards, playNonTrump's
        // first step, bestWinningCard, may pick a trump. A non-trump is discarded only when no
        // card raises the trick's meld score.
        if (winningSuit != trump) {
            if (countSuit(legalCards, trump) != 0) {
                if (mySeat % 2 != (trickWinner % 2)) {
                    // we have some trump left
                    return playNonTrump(legalCards);
                }
            }
        }
        // first see what cards give the least point
        return lowestCard(minimalPointCards(legalCards));
    }

    /**
     * The first choice may be trump: whatever bestWinningCard finds. Failing that, it discards the
     * strongest non-trump but steps past aces while another non-trump remains. An ace is thrown
     * only when it is the last non-trump, and with no non-trump at all the weakest legal card is
     * played.
     */
    private Card playNonTrump(List<Card> legalCards) {
        Card cardToPlay = bestWinningCard(legalCards);
        if (cardToPlay != null)
            // winning with some low card
            return cardToPlay;
        // we're not winning, so discard
        // select strongest card which is not trump,
        // except that we don't want to waste aces
        Suit trump = model.getTrump();
        List<Card> tempCards = new ArrayList<Card>();
        for (Card c : legalCards) {
            if (c.getSuit() != trump)
                tempCards.add(c);
        }
        if (!tempCards.isEmpty()) {
            Card c = strongestCard(tempCards);
            // Each pass removes one ace; strongestCard compares faces across suits by plain rank,
            // so the next pass finds the next highest face.
            while (c.getFace() == Face.ACE && tempCards.size() > 1) {
                tempCards.remove(c);
                c = strongestCard(tempCards);
            }
            return c;
        }
        return lowestCard(legalCards);
    }

    /**
     * Leads by priority. First the trump nine if the trump jack and nine are both held, otherwise
     * the jack. Next, for the first side suit holding an ace, its ten if held, else the ace. Then
     * the highest card of a side suit with a ten and at least two legal cards, then a singleton
     * that is not a ten. Otherwise the weakest legal card. Suits are tried in Suit.values() order,
     * and presence is checked on the whole hand.
     */
    public Card leadCard(List<Card> legalCards) {
        Suit trump = model.getTrump();
        if (hasCard(trump, Face.JACK)) {
            if (hasCard(trump, Face.NINE))
                return new Card(Face.NINE, trump);
            else
                return new Card(Face.JACK, trump);
        }
        for (Suit suit : Suit.values()) {
            if (suit != trump) {
                if (hasCard(suit, Face.ACE)) {
                    if (hasCard(suit, Face.TEN))
                        return new Card(Face.TEN, suit);
                    else
                        return new Card(Face.ACE, suit);
                }
            }
        }
        for (Suit suit : Suit.values()) {
            if (suit != trump) {
                if (hasCard(suit, Face.TEN) && countSuit(legalCards, suit) > 1) {
                    // lead it when we have a second card to back it up
                    return highestInSuit(legalCards, suit);
                }
            }
        }
        for (Suit suit : Suit.values()) {
            if (suit != trump) {
                // Only non-trump suits reach highestInSuit, which rejects trump. Each caller has
                // already found at least one card of the suit, so it never returns null here.
                if (countSuit(legalCards, suit) == 1) {
                    // lead singletons, except a bare ten
                    Card c = highestInSuit(legalCards, suit);
                    if (c.getFace() != Face.TEN) {
                        return c;
                    }
                }
            }
        }
        // otherwise lead the lowest card
        return lowestCard(legalCards);
    }

    /**
     * Reached from selectCard when the first legal card is of the led suit.
     */
    public Card followCard(List<Card> legalCards) {
        int trickStarter = model.getTrickStarter();
        Suit suit = model.getTableCard(trickStarter).getSuit();
        int trickWinner = model.getTrickWinner();
        Card winningCard = model.getTableCard(trickWinner);
        final Suit winningSuit = winningCard.getSuit();
        final Suit trump = model.getTrump();
        final int mySeat = seat;

        // trump was led
        if (suit == trump) {
            // With trump led, the second seat plays its weakest card, and any later seat holding
            // the trump jack plays it.
            if (((trickStarter + 1) % 4) == mySeat)
                return lowestCard(legalCards);
            if (hasCard(trump, Face.JACK))
                return new Card(Face.JACK, trump);
        }

        // last to play in this trick
        if (((trickStarter + 3) % 4) == mySeat) {
            // (trickStarter + 3) % 4 is the fourth seat, which has seen the other three cards.
            // With partner winning it adds meld points if any card does. Otherwise it takes the
            // cards that beat the current winner and picks, among them, the one adding the most
            // meld points.
            if (trickWinner % 2 == mySeat % 2) {
                // try to win, but not overkill
                Card cardToPlay = bestWinningCard(legalCards);
                if (cardToPlay != null)
                    return cardToPlay;
            }
            // can we win?
            List<Card> canWin = cardsToBeat(legalCards, winningCard);
            if (canWin.size() > 0) {
                // we can win
                Card cardToPlay = bestWinningCard(canWin);
                if (cardToPlay != null)
                    return cardToPlay;
            }
        }

        // nobody has trumped: play ace (or ten with it) of the led suit
        if (winningSuit != trump) {
            // Only while no trump is on top: play the led suit's ten when its ace is also held,
            // otherwise the ace.
            if (hasCard(suit, Face.ACE)) {
                if (hasCard(suit, Face.TEN))
                    return new Card(Face.TEN, suit);
                else
                    return new Card(Face.ACE, suit);
            }
        }

        // first see what cards give the least point
        List<Card> cardsLeastPoints = minimalPointCards(legalCards);
        // minimalPointCards returns at least one card for a non-empty list, so lowestCard always
        // has a first element.
        return lowestCard(cardsLeastPoints);
    }

    /**
     * Rebuilds the trick so far by walking seats from the trick starter up to this seat, then
     * tries each candidate in turn. The trick's meld score, plus 20 for a trump marriage, is
     * recomputed with the candidate appended. Only candidates that raise the score qualify, and
     * the weakest of those reaching the top score is returned, or null if none raises it. Example:
     * if two cards each lift the score from 0 to 20 and a third leaves it at 0, the weaker of the
     * two is chosen.
     */
    public Card bestWinningCard(List<Card> legalCards) {
        int trickStarter = model.getTrickStarter();
        Suit trumpSuit = model.getTrump();
        List<Card> currentCards = new ArrayList<Card>();
        int slot = trickStarter;
        while (slot != seat) {
            currentCards.add(model.getTableCard(slot));
            slot = (slot + 1) % 4;
        }
        // compute the value as it is now
        int value = pointCounter.scoreMelds(currentCards);
        if (pointCounter.hasMarriage(currentCards, trumpSuit))
            value += 20;
        // then find the cards that raise the value the most
        List<Card> bestCards = new ArrayList<Card>();
        int highestValue = 0;
        for (Card card : legalCards) {
            currentCards.add(card);
            int newValue = pointCounter.scoreMelds(currentCards);
            if (pointCounter.hasMarriage(currentCards, trumpSuit))
                newValue += 20;
            // Removing the candidate restores the local list for the next one; the model's table
            // cards are never modified.
            currentCards.remove(card);
            if (newValue > value) {
                if (newValue > highestValue) {
                    bestCards.clear();
                    bestCards.add(card);
                    highestValue = newValue;
                } else if (newValue == highestValue) {
                    bestCards.add(card);
                }
            }
        }
        if (bestCards.isEmpty())
            return null;
        // among these winning cards, select the lowest
        return lowestCard(bestCards);
    }

    /**
     * Uses the same trick replay as bestWinningCard but keeps every candidate that leaves the meld
     * score lowest. The result is never empty when legalCards is not.
     */
    private List<Card> minimalPointCards(List<Card> legalCards) {

        int trickStarter = model.getTrickStarter();
        Suit trumpSuit = model.getTrump();
        List<Card> currentCards = new ArrayList<Card>();
        int slot = trickStarter;
        while (slot != seat) {
            currentCards.add(model.getTableCard(slot));
            slot = (slot + 1) % 4;
        }
        List<Card> bestCards = new ArrayList<Card>();
        int lowestValue = Integer.MAX_VALUE;
        for (Card card : legalCards) {
            currentCards.add(card);
            int newValue = pointCounter.scoreMelds(currentCards);
            if (pointCounter.hasMarriage(currentCards, trumpSuit))
                newValue += 20;
            currentCards.remove(card);
            if (newValue < lowestValue) {
                bestCards.clear();
                bestCards.add(card);
                lowestValue = newValue;
            } else if (newValue == lowestValue) {
                bestCards.add(card);
            }
        }
        return bestCards;
    }

    private Card lowestCard(List<Card> cards) {
        return weakestCard(cards, model.getTrump());
    }

    /**
     * Any non-trump is weaker than any trump. Two trumps compare by trump rank, and two non-trumps
     * compare by plain rank whatever their suits. The list must not be empty.
     */
    private static Card weakestCard(List<Card> cards, Suit trump) {
        Card currentCard = cards.get(0);
        Suit currentSuit = currentCard.getSuit();
        Face currentFace = currentCard.getFace();
        int n = cards.size();
        for (int slot = 1; slot < n; ++slot) {
            Card card = cards.get(slot);
            Suit challengerSuit = card.getSuit();
            Face challengerFace = card.getFace();
            boolean challengerWins;
            if (currentSuit == trump) {
                if (challengerSuit != trump) {
                    challengerWins = true;
                } else {
                    // trump for trump
                    challengerWins = KlaverjasRules.isHigherTrumpRank(currentFace, challengerFace);
                }
            } else {
                // current card is not trump
                if (challengerSuit != trump) {
                    challengerWins = KlaverjasRules.isHigherPlainRank(currentFace, challengerFace);
                } else {
                    challengerWins = false;
                }
            }
            if (challengerWins) {
                currentCard = card;
                currentSuit = challengerSuit;
                currentFace = challengerFace;
            }
        }
        return currentCard;
    }

    /**
     * Plain rank decides unless both cards are trump, in which case trump rank decides.
     * playNonTrump passes only non-trump cards, so there it is plain rank alone.
     */
    private Card strongestCard(List<Card> cards) {
        Card currentCard = cards.get(0);
        final Suit trump = model.getTrump();
        final int n = cards.size();
        for (int slot = 1; slot < n; ++slot) {
            Card card = cards.get(slot);
            boolean challengerWins;
            if (card.getSuit() != currentCard.getSuit() || card.getSuit() != trump || currentCard.getSuit() != trump) {
                // not both trump
                challengerWins = KlaverjasRules.isHigherPlainRank(card.getFace(), currentCard.getFace());
            } else {
                // trump for trump
                challengerWins = KlaverjasRules.isHigherTrumpRank(card.getFace(), currentCard.getFace());
            }
            if (challengerWins) {
                currentCard = card;
            }
        }
        return currentCard;
    }

    private int countSuit(List<Card> cards, Suit suit) {
        int ret = 0;
        for (Card card : cards)
            if (card.getSuit() == suit)
                ++ret;
        return ret;
    }

    /**
     * Rejects the trump suit and returns null when no card of the suit is present.
     */
    private Card highestInSuit(List<Card> cards, Suit suit) {
        if (suit == model.getTrump())
            throw new RuntimeException();
        Card best = null;
        for (Card card : cards) {
            if (card.getSuit() == suit) {
                if (best == null || KlaverjasRules.isHigherPlainRank(card.getFace(), best.getFace()))
                    best = card;
            }
        }
        return best;
    }

    /**
     * Nothing to clear: all fields are final and every decision is recomputed from the model.
     */
    @Override
    public void reset() {
    }

    /**
     * Card plays from this bot never carry an announcement.
     */
    private boolean isAnnouncement() {
        return false;
    }

    /**
     * Keeps the cards that count as beating the given card. Any trump beats a plain card, and a
     * trump beats a trump only with a higher trump rank. A plain card is kept only against a plain
     * card of lower plain rank.
     */
    private List<Card> cardsToBeat(List<Card> list, Card card) {
        List<Card> ret = new ArrayList<Card>();
        final Suit trump = model.getTrump();
        Suit suit1 = card.getSuit();
        Face face1 = card.getFace();
        for (Card c : list) {
            Suit suit2 = c.getSuit();
            Face face2 = c.getFace();
            if (suit2 == trump) {
                // trump beats the card unless it is a higher trump
                if (suit1 == trump) {
                    if (!KlaverjasRules.isHigherTrumpRank(face2, face1))
                        continue;
                }
                ret.add(c);
            } else if (suit1 != trump) {
                // both not trump
                if (KlaverjasRules.isHigherPlainRank(face2, face1))
                    ret.add(c);
            }
        }
        return ret;
    }

}
