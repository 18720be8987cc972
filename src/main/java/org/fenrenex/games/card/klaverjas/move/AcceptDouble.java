/*
 * A serializable move carrying one player's yes-or-no answer to a double. Applying it downcasts
 * the generic visitor to KlaverjasMoveVisitor and forwards the stored flag, so equality and
 * hashing depend on that flag alone.
 */
package org.fenrenex.games.card.klaverjas.move;

import org.fenrenex.annotation.Persistent;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.game.move.MoveVisitor;

@Persistent
public class AcceptDouble implements Move {
	private static final long serialVersionUID = 1L;

	/**
	 * The no-argument constructor leaves this false.
	 */
	private boolean accept;

	public AcceptDouble(boolean accept) {
		super();
		this.accept = accept;
	}

	public AcceptDouble() {
		super();
	}

	@Override
	public MoveResult accept(int playerIndex, MoveVisitor moveVisitor) {
		// The cast throws ClassCastException for any visitor that is not a KlaverjasMoveVisitor.
		return ((KlaverjasMoveVisitor) moveVisitor).acceptDouble(playerIndex, accept);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (accept ? 1231 : 1237);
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
		AcceptDouble other = (AcceptDouble) obj;
		if (accept != other.accept)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "AcceptDouble[accept=" + accept + "]";
	}

}
