package org.fenrenex.games.card.klaverjas.controller;

import org.fenrenex.card.Card;
import org.fenrenex.card.Suit;

/**
 * View-to-controller input callbacks; boolean methods return false when input is rejected.
 */
public interface MoveListener {
    void cancel();

    void acceptHandMeld(boolean pair, boolean trio);

    void finish();

    boolean playCard(int position, Card card, boolean belote);

    boolean acceptTrump(boolean accept);

    boolean selectTrump(Suit selectedSuit);

    boolean acceptDouble(boolean accept);
}
