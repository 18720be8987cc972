/*
 * A serializable move carrying a player's accept-or-decline answer on trump together with a suit.
 * Applying it passes both values to KlaverjasMoveVisitor.acceptTrump.
 */
package org.fenrenex.games.card.klaverjas.move;

import org.fenrenex.annotation.Persistent;
import org.fenrenex.card.Suit;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.game.move.MoveVisitor;

@Persistent
public class AcceptTrump implements Move {
	private static final long serialVersionUID = 1L;

	private boolean accept;

	/**
	 * Null after the no-argument constructor; hashCode maps null to 0, and equals compares by
	 * reference, so two null suits count as equal.
	 */
	private Suit suit;

	public AcceptTrump(boolean accept, Suit suit) {
		super();
		this.accept = accept;
		this.suit = suit;
	}

	public AcceptTrump() {
		super();
	}

	@Override
	public MoveResult accept(int playerIndex, MoveVisitor moveVisitor) {
		// The cast throws ClassCastException for any visitor that is not a KlaverjasMoveVisitor.
		return ((KlaverjasMoveVisitor) moveVisitor).acceptTrump(playerIndex, accept, suit);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (accept ? 1231 : 1237);
		result = prime * result + ((suit == null) ? 0 : suit.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AcceptTrump other = (AcceptTrump) obj;
		if (accept != other.accept)
			return false;
		if (suit != other.suit)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "AcceptTrump[accept=" + accept + ",suit=" + suit + "]";
	}
}
