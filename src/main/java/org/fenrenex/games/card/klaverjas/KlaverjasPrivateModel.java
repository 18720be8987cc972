/*
 * Holds one seat's secret state: the hand, the meld value and its card, and a flag for an unmelded
 * stuk. Only the seat constructor creates the hand, as an empty Cards; the no-argument constructor
 * leaves it null.
 */
package org.fenrenex.games.card.klaverjas;

import java.io.Serializable;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.game.model.PrivateModelImpl;

public class KlaverjasPrivateModel extends PrivateModelImpl implements
		Serializable {
	private static final long serialVersionUID = 3117426387160913184L;

	private Cards cards;

	private int meld;

	private Card meldCard;

	private boolean unmeldedStuk;

	public KlaverjasPrivateModel(int seat) {
		this.cards = new Cards();
	}

	public KlaverjasPrivateModel() {
	}

	/**
	 * Returns the live hand, so KlaverjasModel.playCard removes cards from this very object.
	 */
	public Cards getCards() {
		return cards;
	}

	public void setMeld(int meld) {
		this.meld = meld;
	}

	public int getMeld() {
		return meld;
	}

	public Card getMeldCard() {
		return meldCard;
	}

	public void setMeldCard(Card meldCard) {
		this.meldCard = meldCard;
	}

	public boolean isUnmeldedStuk() {
		return unmeldedStuk;
	}

	public void setUnmeldedStuk(boolean unmeldedStuk) {
		this.unmeldedStuk = unmeldedStuk;
	}

	@Override
	public String toString() {
		return "KlaverjasPrivateModel[super=" + super.toString() + ", cards="
				+ cards + ", meld=" + meld + ", unmeldedStuk=" + unmeldedStuk
				+ ", meldCard=" + meldCard + "]";
	}
}
