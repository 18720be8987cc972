/*
 * A serializable move in which a player plays a card from a given slot, optionally declaring stuk
 * with it. Applying it forwards slot, card and the meldStuk flag to KlaverjasMoveVisitor.playCard,
 * and equality and hashing cover all three fields.
 */
package org.fenrenex.games.card.klaverjas.move;

import org.fenrenex.annotation.Persistent;
import org.fenrenex.card.Card;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.game.move.MoveVisitor;

@Persistent
public class PlayCard implements Move {
	private static final long serialVersionUID = 1L;

	/**
	 * Not range-checked here; the value is passed on as given.
	 */
	private int slot;

	private Card card;

	private boolean meldStuk;

	public PlayCard(int slot, Card card, boolean meldStuk) {
		super();
		this.slot = slot;
		this.card = card;
		this.meldStuk = meldStuk;
	}

	public PlayCard() {
		super();
	}

	public int getSlot() {
		return slot;
	}

	public Card getCard() {
		return card;
	}

	@Override
	public MoveResult accept(int playerIndex, MoveVisitor moveVisitor) {
		return ((KlaverjasMoveVisitor) moveVisitor).playCard(playerIndex, slot, card, meldStuk);
	}

	@Override
	public String toString() {
		// toString leaves out meldStuk, so two moves differing only in that flag print the same
		// even though equals tells them apart.
		return "PlayCard[slot=" + slot + ",card=" + card + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((card == null) ? 0 : card.hashCode());
		result = prime * result + (meldStuk ? 1231 : 1237);
		result = prime * result + slot;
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
		PlayCard other = (PlayCard) obj;
		// Null-safe comparison: two null cards count as equal, and a null card never equals a
		// non-null one.
		if (card == null) {
			if (other.card != null)
				return false;
		} else if (!card.equals(other.card))
			return false;
		if (meldStuk != other.meldStuk)
			return false;
		if (slot != other.slot)
			return false;
		return true;
	}
}
