/*
 * A serializable move naming the suit a player picks as trump; applying it hands that suit to
 * KlaverjasMoveVisitor.selectTrump.
 */
package org.fenrenex.games.card.klaverjas.move;

import org.fenrenex.annotation.Persistent;
import org.fenrenex.card.Suit;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.game.move.MoveVisitor;

@Persistent
public class SelectTrump implements Move {
	private static final long serialVersionUID = 1L;

	private Suit trump;

	/**
	 * This constructor has no explicit super() call, but Java inserts one implicitly, so it
	 * behaves like the others.
	 */
	public SelectTrump(Suit trump) {
		this.trump = trump;
	}

	public SelectTrump() {
		super();
	}

	@Override
	public MoveResult accept(int playerIndex, MoveVisitor moveVisitor) {
		return ((KlaverjasMoveVisitor) moveVisitor).selectTrump(playerIndex, trump);
	}

	@Override
	public String toString() {
		return "SelectTrump[trump=" + trump + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((trump == null) ? 0 : trump.hashCode());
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
		SelectTrump other = (SelectTrump) obj;
		// Suits are compared by reference, not with equals; two null trumps count as equal.
		if (trump != other.trump)
			return false;
		return true;
	}
}
