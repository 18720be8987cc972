/*
 * The callbacks the shown Klaverjas move classes invoke when applied: each move downcasts the
 * visitor it receives to this interface and calls one method, passing the acting player's index
 * plus its own fields.
 */
package org.fenrenex.games.card.klaverjas.move;

import org.fenrenex.card.Card;
import org.fenrenex.card.Suit;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.game.move.MoveVisitor;

public interface KlaverjasMoveVisitor extends MoveVisitor {
	MoveResult playCard(int playerIndex, int slot, Card card, boolean meldStuk);

	MoveResult acceptHandMeld(int playerIndex, int roem, boolean meld, boolean stuk);

	MoveResult selectTrump(int playerIndex, Suit trump);

	MoveResult acceptTrump(int playerIndex, boolean accept, Suit suit);

	MoveResult acceptDouble(int playerIndex, boolean accept);
}
