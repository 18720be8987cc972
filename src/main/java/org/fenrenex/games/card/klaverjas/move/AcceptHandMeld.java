/*
 * A serializable move recording a player's answer about hand meld: the roem value plus the meld
 * and stuk flags, all three passed unchanged to KlaverjasMoveVisitor.acceptHandMeld when applied.
 * Two instances are equal only when all three fields match, and hashCode mixes the same three
 * fields, so the two stay consistent.
 */
package org.fenrenex.games.card.klaverjas.move;

import org.fenrenex.annotation.Persistent;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.game.move.MoveVisitor;

@Persistent
public class AcceptHandMeld implements Move {
	private static final long serialVersionUID = 1L;

	private int roem;

	private boolean meld;

	private boolean stuk;

	public AcceptHandMeld(int roem, boolean meld, boolean stuk) {
		super();
		this.roem = roem;
		this.meld = meld;
		this.stuk = stuk;
	}

	public AcceptHandMeld() {
		super();
	}

	public int getRoem() {
		return roem;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Booleans map to 1231 or 1237, the constants Boolean.hashCode uses, so true and false
		// hash differently.
		result = prime * result + (meld ? 1231 : 1237);
		result = prime * result + roem;
		result = prime * result + (stuk ? 1231 : 1237);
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
		AcceptHandMeld other = (AcceptHandMeld) obj;
		if (meld != other.meld)
			return false;
		if (roem != other.roem)
			return false;
		if (stuk != other.stuk)
			return false;
		return true;
	}

	@Override
	public MoveResult accept(int playerIndex, MoveVisitor moveVisitor) {
		return ((KlaverjasMoveVisitor) moveVisitor).acceptHandMeld(playerIndex, roem, meld, stuk);
	}

	@Override
	public String toString() {
		return "AcceptHandMeld[roem=" + roem + ", meld=" + meld + ", stuk=" + stuk + "]";
	}
}
