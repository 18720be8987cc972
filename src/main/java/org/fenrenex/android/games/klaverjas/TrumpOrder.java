package org.fenrenex.android.games.klaverjas;

import java.util.Comparator;

import org.fenrenex.card.Card;
import org.fenrenex.card.Face;
import org.fenrenex.card.Suit;
import org.fenrenex.games.card.klaverjas.KlaverjasRules;

/**
 * Hand order with the trump suit first and the other suits in enum order. Trump faces follow
 * trumpRank and others plainRank, higher first, as the rules apply them. Elements are cast to
 * Card, so other types throw ClassCastException.
 */
public class TrumpOrder implements Comparator {

    private final Suit trump;

    @Override
    public int compare(Object o1, Object o2) {
        return compareCards((Card) o1, (Card) o2);
    }

    /**
     * A null trump matches no suit, giving the same order as StandardCardOrder.
     */
    public TrumpOrder(Suit trump) {
        this.trump = trump;
    }

    public int compareSuits(Suit a, Suit b) {
        int result;
        if (a == trump) {
            if (b == trump) {
                result = 0;
            } else {
                result = -1;
            }
        } else {
            if (b == trump) {
                result = 1;
            } else {
                result = (a.ordinal() - b.ordinal());
                if (result < 0) {
                    result = -1;
                } else if (result > 0) {
                    result = 1;
                }
            }
        }
        return result;
    }

    public int compareFaces(Face a, Face b) {
        int result = KlaverjasRules.plainRank[b.ordinal()] - KlaverjasRules.plainRank[a.ordinal()];
        if (result < 0) {
            result = -1;
        } else if (result > 0) {
            result = 1;
        }
        return result;
    }

    public int compareTrumpFaces(Face a, Face b) {
        int result = KlaverjasRules.trumpRank[b.ordinal()] - KlaverjasRules.trumpRank[a.ordinal()];
        if (result < 0) {
            result = -1;
        } else if (result > 0) {
            result = 1;
        }
        return result;
    }

    public int compareCards(Card cardA, Card cardB) {
        // Special cards are rejected before any suit or face is read.
        if (cardA.isSpecial() || cardB.isSpecial()) {
            throw new RuntimeException("special cards not supported: " + cardA + "," + cardB);
        }

        int result = compareSuits(cardA.getSuit(), cardB.getSuit());
        if (result < 0 || result > 0)
            return result;

        // from here on the suits are guaranteed to be equal
        if (cardA.getSuit() == trump) {
            return compareTrumpFaces(cardA.getFace(), cardB.getFace());
        } else {
            return compareFaces(cardA.getFace(), cardB.getFace());
        }
    }
}
