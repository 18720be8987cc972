/*
 * Callbacks a view invokes on user input; in KlaverjasController, the boolean results report
 * whether the input became an executed move.
 */
package org.fenrenex.games.card.klaverjas.controller;

import org.fenrenex.card.Card;
import org.fenrenex.card.Suit;

public interface MoveListener {
    void cancel();

    void acceptHandMeld(boolean declare, boolean stuk);

    void finish();

    boolean playCard(int slot, Card card, boolean stuk);

    boolean acceptTrump(boolean accept);

    boolean selectTrump(Suit selectedSuit);

    boolean acceptDouble(boolean accept);
}
