/*
 * Ties together one hidden part, one public part and a private part per seat, and offers the
 * game's reads and writes over them. Almost every method forwards to the public part, while hand,
 * meld and stuk queries go to the private part of the given seat. playCard changes both sides: it
 * moves a card out of a seat's private hand onto that seat's public table slot. It then publishes
 * the new hand size, so other seats see only the count.
 */
package org.fenrenex.games.card.klaverjas;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Face;
import org.fenrenex.card.Suit;
import org.fenrenex.game.model.GameModelImpl;

public class KlaverjasModel
	extends
	GameModelImpl<KlaverjasHiddenModel, KlaverjasPublicModel, KlaverjasPrivateModel> {

	private static final long serialVersionUID = 7620096121716694756L;

	public KlaverjasModel(
		KlaverjasHiddenModel hiddenModel,
		KlaverjasPublicModel publicModel,
		KlaverjasPrivateModel[] privateModels) {
		super(hiddenModel, publicModel, privateModels);
	}

	public KlaverjasModel() {
	}

	@Override
	public boolean isPlayerToMove(int seat) {
		return seat == getPublicModel()
			.getCurrentPlayer();
	}

	/**
	 * The caller must pass a legal card held by this seat, since no rule is checked here. Removal
	 * comes first, so the published count is the size after the play: a seat holding 8 cards that
	 * plays one shows 7. The card goes into table slot seat, not a slot by play order.
	 */
	public Card playCard(int seat, Card card) {
		KlaverjasPublicModel publicModel = getPublicModel();
		KlaverjasPrivateModel privateModel = getPrivateModel(seat);
		Cards hand = privateModel.getCards();
		hand.remove(card);
		Cards tableCards = publicModel.getTableCards();
		tableCards.set(seat, card);
		publicModel.setCardCount(seat, hand.size());
		return card;
	}

	public int getTrickStarter() {
		return getPublicModel().getTrickStarter();
	}

	public int getTrickWinner() {
		return getPublicModel().getTrickWinner();
	}

	public void setTrickWinner(int seat) {
		getPublicModel().setTrickWinner(seat);
	}

	public int getTrickMeld() {
		return getPublicModel()
			.getTrickMeld();
	}

	public void setTrickMeld(int trickMeld) {
		getPublicModel().setTrickMeld(trickMeld);
	}

	public int getCurrentPlayer() {
		return getPublicModel().getCurrentPlayer();
	}

	public void setCurrentPlayer(int currentPlayer) {
		getPublicModel().setCurrentPlayer(currentPlayer);
	}

	/**
	 * Reads straight from the seat's private hand, so the index refers to the hand as it is after
	 * earlier plays have removed cards.
	 */
	public Card getHandCard(int seat, int index) {
		KlaverjasPrivateModel privateModel = getPrivateModel(seat);
		Cards cards = privateModel.getCards();
		return cards.getCard(index);
	}

	/**
	 * Returns the private Cards object itself, so changes made through it alter the seat's hand.
	 */
	public Cards getHand(int seat) {
		return getPrivateModel(seat).getCards();
	}

	public int getCardCount(int seat) {
		return getPublicModel().getCardCount(seat);
	}

	public Card getTableCard(int seat) {
		return getPublicModel().getTableCard(seat);
	}

	public Cards getTableCards() {
		return getPublicModel().getTableCards();
	}

	public Suit getSelectableTrump() {
		return getPublicModel().getSelectableTrump();
	}

	public void setSelectableTrump(Suit selectableTrump) {
		getPublicModel().setSelectableTrump(selectableTrump);
	}

	public Suit getTrump() {
		return getPublicModel()
			.getTrump();
	}

	public int getTrumpMaker() {
		return getPublicModel()
			.getTrumpMaker();
	}

	public TrumpLevel getTrumpLevel() {
		return getPublicModel()
			.getTrumpLevel();
	}

	public int getTeamMeld(int team) {
		return getPublicModel()
			.getTeamMeld(team);
	}

	public int getTrick() {
		return getPublicModel().getTrick();
	}

	public Cards getPastTrick(int trick) {
		return getPublicModel().getPastTrick(trick);
	}

	public int getStartingPlayer() {
		return getPublicModel().getStartingPlayer();
	}

	public void setStartingPlayer(int seat) {
		getPublicModel().setStartingPlayer(seat);
	}

	public KlaverjasState getState() {
		return getPublicModel().getState();
	}

	public int getMeld(int seat) {
		KlaverjasPrivateModel privateModel = getPrivateModel(seat);
		return privateModel.getMeld();
	}

	public Card getMeldCard(int seat) {
		KlaverjasPrivateModel privateModel = getPrivateModel(seat);
		return privateModel.getMeldCard();
	}

	public boolean isUnmeldedStuk(int seat) {
		return getPrivateModel(seat).isUnmeldedStuk();
	}

	public int getHandStukPlayer() {
		return getPublicModel()
			.getHandStukPlayer();
	}

	public void setHighestMeld(int player, int highestMeld, Card card) {
		getPublicModel().setHighestMeld(player, highestMeld, card);
	}

	public int getHighestMeldPlayer() {
		return getPublicModel().getHighestMeldPlayer();
	}

	public int getHighestMeld() {
		return getPublicModel().getHighestMeld();
	}

	public Card getHighestMeldCard() {
		return getPublicModel().getHighestMeldCard();
	}

	/**
	 * Returns the team's running match total, not the points of the current hand; getMatchPoints
	 * gives those.
	 */
	public int getScore(int team) {
		return getPublicModel().getMatchTotal(team);
	}

	public int getMatchPoints(int team) {
		return getPublicModel().getCurrentMatchPoints(team);
	}

	/**
	 * Reads the flag of the hand that the match progress currently points at.
	 */
	public int getHandFlag() {
		return getPublicModel().getHandFlag(getPublicModel().getMatchProgress().getHandIndex());
	}

	public Face getMeldFace(int seat) {
		return getPublicModel().getMeldFace(seat);
	}

	public boolean isMeldClash() {
		return getPublicModel().isMeldClash();
	}
}
