/*
 * Holds the state every seat may see for a four-seat, two-team game: phase, turn, hand sizes, the
 * current table and eight archived tricks. It also holds trump and meld details, points in the
 * game, and scoring for up to 32 hands of a match. Hand-level setters and getCurrentMatchPoints
 * take the hand from getMatchProgress().getHandIndex(), so the match progress must point at the
 * right hand before scores are written or read. archiveTableCards stores the table under the
 * current trick number, so it has to run before trick is advanced. Only the options constructor
 * allocates the arrays; the no-argument one leaves them null.
 */
package org.fenrenex.games.card.klaverjas;

import java.util.Arrays;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Face;
import org.fenrenex.card.Suit;
import org.fenrenex.game.model.PublicModelImpl;

public class KlaverjasPublicModel extends PublicModelImpl {
	private static final long serialVersionUID = 7677705944236300136L;

	/** current state of the game */
	private KlaverjasState state;

	private int startingPlayer;

	/** The player whose turn it is. */
	private int currentPlayer;

	/**
	 * number of cards left in each player's hand
	 */
	private int[] cardCounts;

	/**
	 * Cards played to the table by each player in the current trick.
	 */
	private Cards tableCards;

	/**
	 * zero based trick count in the current game
	 */
	private int trick;

	/**
	 * cards of the past tricks, archived from the table
	 */
	private Cards[] pastTricks;

	private Suit selectableTrump;

	/** actual trump (troef) in this game */
	private Suit trump;

	private int trumpMaker;

	/**
	 * Trump (troef) level of current game
	 */
	private TrumpLevel trumpLevel;

	/**
	 * Player who started the current trick.
	 */
	private int trickStarter;

	/**
	 * Player who won the last trick.
	 */
	private int trickWinner;

	/**
	 * Meld points for this trick
	 */
	private int trickMeld;

	private int handStukPlayer;

	private int highestMeldPlayer;

	/** The value of the highest meld */
	private int highestMeld;

	/** The card of the highest meld */
	private Card highestMeldCard;

	/**
	 * Meld points of each team.
	 */
	private int[] teamMeld;

	private int[] gameMeld;

	/**
	 * current points each team has in the game
	 */
	private int[] pointsInGame;

	/**
	 * points of each team for every hand of the match
	 */
	private int teamMatchPoints[][];

	/**
	 * meld of each team for every hand of the match
	 */
	private int teamMatchMeld[][];

	/**
	 * running total of each team over the match
	 */
	private int[] teamMatchTotal;

	/** flag for each hand of the match */
	private int[] handFlags;

	private int downTeam;

	private boolean pit;

	private boolean antiPit;

	private boolean spadesX2;

	private boolean meldClash;

	/**
	 * One meld face per seat, indexed 0 to 3.
	 */
	private Face[] meldFaces;

	/**
	 * Fixes the sizes the rest of the class relies on: seats 0 to 3, teams 0 and 1, tricks 0 to 7
	 * and hands 0 to 31. Any larger index throws ArrayIndexOutOfBoundsException.
	 */
	public KlaverjasPublicModel(KlaverjasOptions options) {

		this.cardCounts = new int[4];

		this.tableCards = new Cards(4);
		this.pastTricks = new Cards[8];
		// Each past trick gets its own four-slot Cards once; clearPastTricks later empties these
		// objects instead of replacing them.
		for (int tIdx = 0; tIdx < 8; tIdx++) {
			pastTricks[tIdx] = new Cards(4);
		}
		this.teamMeld = new int[2];
		this.gameMeld = new int[2];
		this.pointsInGame = new int[2];

		// match scoring per hand and team
		this.teamMatchPoints = new int[32][2];
		this.teamMatchMeld = new int[32][2];
		this.teamMatchTotal = new int[2];

		this.handFlags = new int[32];
		this.meldFaces = new Face[4];
	}

	public KlaverjasPublicModel() {
	}

	public KlaverjasState getState() {
		return state;
	}

	public void setState(KlaverjasState state) {
		this.state = state;
	}

	public int getCurrentPlayer() {
		return currentPlayer;
	}

	/**
	 * Same value as getCurrentPlayer; both read currentPlayer.
	 */
	public int getActivePlayer() {
		return currentPlayer;
	}

	public void setCurrentPlayer(int currentPlayer) {
		this.currentPlayer = currentPlayer;
	}

	public Suit getSelectableTrump() {
		return selectableTrump;
	}

	public void setSelectableTrump(Suit selectableTrump) {
		this.selectableTrump = selectableTrump;
	}

	public void setTrump(Suit trump) {
		this.trump = trump;
	}

	public Suit getTrump() {
		return trump;
	}

	public int getTrumpMaker() {
		return trumpMaker;
	}

	public void setTrumpMaker(int trumpMaker) {
		this.trumpMaker = trumpMaker;
	}

	public TrumpLevel getTrumpLevel() {
		return trumpLevel;
	}

	public void setTrumpLevel(TrumpLevel trumpLevel) {
		this.trumpLevel = trumpLevel;
	}

	public int getTrickStarter() {
		return trickStarter;
	}

	public void setTrickStarter(int trickStarter) {
		this.trickStarter = trickStarter;
	}

	public int getTrickWinner() {
		return trickWinner;
	}

	public void setTrickWinner(int trickWinner) {
		this.trickWinner = trickWinner;
	}

	public void setTrickMeld(int trickMeld) {
		this.trickMeld = trickMeld;
	}

	public int getTrickMeld() {
		return trickMeld;
	}

	public void setTeamMeld(int index, int points) {
		teamMeld[index] = points;
	}

	public int getTeamMeld(int index) {
		return teamMeld[index];
	}

	public void setGameMeld(int index, int points) {
		gameMeld[index] = points;
	}

	public int getGameMeld(int index) {
		return gameMeld[index];
	}

	public int getCardCount(int seat) {
		return cardCounts[seat];
	}

	public void setCardCount(int seat, int count) {
		cardCounts[seat] = count;
	}

	/**
	 * Table slots are indexed by seat, not by the order in which cards were played.
	 */
	public Card getTableCard(int player) {
		return tableCards.getCard(player);
	}

	public void setTableCard(int player, Card card) {
		tableCards.setCard(player, card);
	}

	public Cards getTableCards() {
		return tableCards;
	}

	public int getPointsInGame(int team) {
		return pointsInGame[team];
	}

	/**
	 * Set points for this game in progress
	 * 
	 * @param team
	 *            the team of which you set the points
	 * @param points
	 *            the points
	 */
	public void setPointsInGame(int team, int points) {
		pointsInGame[team] = points;
	}

	/**
	 * For example, with the match progress at hand index 3, team 1 reads teamMatchPoints[3][1].
	 */
	public int getCurrentMatchPoints(int team) {
		return getMatchPoints(team,
				getMatchProgress().getHandIndex());
	}

	public int getMatchPoints(int team, int handIdx) {
		return teamMatchPoints[handIdx][team];
	}

	/**
	 * Writes to the row of the current hand. Calling it after the hand index has moved on puts the
	 * points into the next hand's row.
	 */
	public void setMatchPoints(int team, int points) {
		int handIdx = getMatchProgress().getHandIndex();
		teamMatchPoints[handIdx][team] = points;
	}

	public int getMatchMeld(int team, int handIdx) {
		return teamMatchMeld[handIdx][team];
	}

	public void setMatchMeld(int team, int meld) {
		int handIdx = getMatchProgress().getHandIndex();
		teamMatchMeld[handIdx][team] = meld;
	}

	public void setCurrentHandFlag(int handFlag) {
		int handIdx = getMatchProgress().getHandIndex();
		handFlags[handIdx] = handFlag;
	}

	/**
	 * This lazy allocation covers only handFlags. On a no-argument instance the other arrays stay
	 * null, and their setters and getters throw NullPointerException.
	 */
	public int getHandFlag(int handIdx) {
		// handFlags is not set by the no-argument constructor
		if (handFlags == null) {
			handFlags = new int[32];
		}
		return handFlags[handIdx];
	}

	/**
	 * Stores the total as given. Nothing here sums the per-hand points, so the caller keeps the
	 * total consistent with them.
	 */
	public void setMatchTotal(int team, int points) {
		teamMatchTotal[team] = points;
	}

	public int getMatchTotal(int team) {
		return teamMatchTotal[team];
	}

	public void setTrick(int trick) {
		this.trick = trick;
	}

	public int getTrick() {
		return trick;
	}

	/**
	 * Sets all 32 slots, eight tricks of four seats each, to null.
	 */
	public void clearPastTricks() {
		for (int tricks = 0; tricks < 8; tricks++) {
			for (int seat = 0; seat < 4; seat++) {
				pastTricks[tricks].setCard(seat, null);
			}
		}
	}

	/**
	 * Copies each seat's card reference from the table into the slot for the current trick and
	 * leaves the table itself as it is. With trick at 8 or more this throws.
	 */
	public void archiveTableCards() {
		for (int seat = 0; seat < 4; seat++) {
			pastTricks[trick].setCard(seat, tableCards.get(seat));
		}
	}

	/**
	 * Returns the stored Cards object itself, which later archiving and clearing overwrite in
	 * place.
	 */
	public Cards getPastTrick(int trick) {
		return pastTricks[trick];
	}

	public int getStartingPlayer() {
		return startingPlayer;
	}

	public void setStartingPlayer(int startingPlayer) {
		this.startingPlayer = startingPlayer;
	}

	public int getHandStukPlayer() {
		return handStukPlayer;
	}

	public void setHandStukPlayer(int handStukPlayer) {
		this.handStukPlayer = handStukPlayer;
	}

	public int getDownTeam() {
		return downTeam;
	}

	public void setDownTeam(int downTeam) {
		this.downTeam = downTeam;
	}

	public boolean isPit() {
		return pit;
	}

	public void setPit(boolean pit) {
		this.pit = pit;
	}

	public boolean isAntiPit() {
		return antiPit;
	}

	public void setAntiPit(boolean antiPit) {
		this.antiPit = antiPit;
	}

	public void setSpadesX2(boolean spadesX2) {
		this.spadesX2 = spadesX2;
	}

	/**
	 * Zeroes the points, meld and flag of all 32 hands and both running totals. Points in the
	 * game, team meld and game meld are left untouched.
	 */
	public void resetMatchScores() {
		for (int idx = 0; idx < 32; idx++) {
			teamMatchPoints[idx][0] = 0;
			teamMatchPoints[idx][1] = 0;
			teamMatchMeld[idx][0] = 0;
			teamMatchMeld[idx][1] = 0;
			handFlags[idx] = 0;
		}
		teamMatchTotal[0] = 0;
		teamMatchTotal[1] = 0;
	}

	/**
	 * The player, value and card of the highest meld are always replaced together, so they
	 * describe the same meld.
	 */
	public void setHighestMeld(int player, int meldValue, Card card) {
		highestMeldPlayer = player;
		highestMeld = meldValue;
		highestMeldCard = card;
	}

	public int getHighestMeldPlayer() {
		return highestMeldPlayer;
	}

	public int getHighestMeld() {
		return highestMeld;
	}

	public Card getHighestMeldCard() {
		return highestMeldCard;
	}

	public Face getMeldFace(int seat) {
		return meldFaces[seat];
	}

	public void setMeldFace(int seat, Face meldFace) {
		this.meldFaces[seat] = meldFace;
	}

	public boolean isMeldClash() {
		return meldClash;
	}

	public void setMeldClash(boolean meldClash) {
		this.meldClash = meldClash;
	}

	@Override
	public String toString() {
		return "KlaverjasPublicModel[super=" + super.toString() + ", state="
				+ state + ", startingPlayer=" + startingPlayer
				+ ", currentPlayer=" + currentPlayer + ", cardCounts="
				+ Arrays.toString(cardCounts) + ", tableCards=" + tableCards
				+ ", trick=" + trick + ", pastTricks="
				+ Arrays.toString(pastTricks) + ", selectableTrump="
				+ selectableTrump + ", trump=" + trump + ", trumpMaker="
				+ trumpMaker + ", trumpLevel=" + trumpLevel
				+ ", trickStarter=" + trickStarter + ", trickWinner="
				+ trickWinner + ", trickMeld=" + trickMeld
				+ ", handStukPlayer=" + handStukPlayer
				+ ", highestMeldPlayer=" + highestMeldPlayer + ", highestMeld="
				+ highestMeld + ", highestMeldCard=" + highestMeldCard
				+ ", teamMeld=" + Arrays.toString(teamMeld) + ", gameMeld="
				+ Arrays.toString(gameMeld) + ", pointsInGame="
				+ Arrays.toString(pointsInGame) + ", teamMatchPoints="
				+ Arrays.toString(teamMatchPoints) + ", teamMatchMeld="
				+ Arrays.toString(teamMatchMeld) + ", handFlags="
				+ Arrays.toString(handFlags) + ", teamMatchTotal="
				+ Arrays.toString(teamMatchTotal) + ", downTeam=" + downTeam
				+ ", pit=" + pit + ", antiPit=" + antiPit + ", spadesX2="
				+ spadesX2 + ", meldClash=" + meldClash + ", meldFaces="
				+ Arrays.toString(meldFaces) + "]";
	}

}
