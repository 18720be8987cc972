package org.fenrenex.games.card.klaverjas;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.IllegalCardSpotException;
import org.fenrenex.card.Suit;
import org.fenrenex.game.AbstractGame;
import org.fenrenex.game.GameRules;
import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveFailed;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.game.move.PlayerMove;
import org.fenrenex.games.card.klaverjas.move.KlaverjasMoveVisitor;

/**
 * Game controller for one Klaverjas table of four seats. Teams are seat parity: seats 0 and 2 form
 * team 0, seats 1 and 3 form team 1.
 */
public class KlaverjasGame2 extends AbstractGame<KlaverjasModel> implements KlaverjasMoveVisitor {

	/** When set, a match ends after one round. */
	public static boolean quickMode = false;

	private final KlaverjasRules scorer;

	private final MeldScorer melds;

	@Override
	public GameRules getRules() {
		return getScorer();
	}

	public KlaverjasGame2(KlaverjasModel model) {
		super(model);
		this.scorer = new KlaverjasRules(model);
		KlaverjasVariant variant = ((KlaverjasOptions) model.getOptions()).getVariant();
		melds = new MeldScorer(variant.isKraken());
	}

	public KlaverjasRules getScorer() {
		return scorer;
	}

	// initialize the game
	@Override
	protected void initGame() {
		// the first round starts with player 0
		KlaverjasModel model = getModel();
		model.setStartingPlayer(0);
	}

	// initialize a round
	@Override
	protected void initRound() {
		KlaverjasModel model = getModel();
		KlaverjasPublicModel publicModel = model.getPublicModel();
		KlaverjasHiddenModel hiddenModel = model.getHiddenModel();
		KlaverjasOptions options = (KlaverjasOptions) model.getOptions();

		publicModel.setTrump(null);

		// depending on the variant, we start with trump selection
		if (options.getVariant().isUtrechts()) {
			publicModel.setState(KlaverjasState.SELECT_TRUMP);
		} else {
			// otherwise, we start with accepting a randomly selected trump suit
			publicModel.setState(KlaverjasState.ACCEPT_TRUMP);
			// Picks index 0 to 3 of Suit.values() as the proposed trump.
			int i = hiddenModel.getRandom().nextInt(4);
			model.setSelectableTrump(Suit.values()[i]);
		}

		dealCards(model, publicModel);

		for (int i = 0; i < 4; ++i) {
			KlaverjasPrivateModel privateModel = model.getPrivateModel(i);

			// remove melds
			privateModel.setMeld(0);
			privateModel.setMeldCard(null);
			privateModel.setUnmeldedStuk(false);

			publicModel.setMeldFace(i, null);
		}

		// at the start of the round, nobody has stuk
		publicModel.setHandStukPlayer(-1);

		publicModel.setHighestMeld(-1, 0, null);
		publicModel.setTrumpLevel(TrumpLevel.NORMAL);
		publicModel.setMeldClash(false);

		publicModel.setTeamMeld(0, 0);
		publicModel.setTeamMeld(1, 0);

		publicModel.setPointsInGame(0, 0);
		publicModel.setPointsInGame(1, 0);

		hiddenModel.setPointsInGame(0, 0);
		hiddenModel.setPointsInGame(1, 0);

		hiddenModel.setTrickCount(0, 0);
		hiddenModel.setTrickCount(1, 0);

		int startingPlayer = model.getStartingPlayer();
		publicModel.setCurrentPlayer(startingPlayer);
		publicModel.setTrickStarter(startingPlayer);
		publicModel.setTrickWinner(-1);
		publicModel.setTrick(0);
		publicModel.clearPastTricks();
	}

	private void dealCards(KlaverjasModel model,
			KlaverjasPublicModel publicModel) {
		// hands given in the options are used as they are; otherwise we deal
		// 8 cards per player
		Cards hands[] = (Cards[]) model.getOptions().getOption("cards");
		if (hands == null) {
			Cards cards = Cards.createDeck();
			cards.shuffle(model.getHiddenModel().getRandom());

			// Takes the first 32 cards of the shuffled deck, 8 per seat in seat order.
			int index = 0;
			for (int i = 0; i < 4; ++i) {
				Cards hand = model.getPrivateModel(i).getCards();
				hand.clear();
				for (int j = 0; j < 8; ++j) {
					hand.add(cards.get(index++));
				}
				publicModel.setCardCount(i, 8);
			}
		} else {
				for (int i = 0; i < 4; ++i) {
					model.getPrivateModel(i).getCards().addAll(hands[i]);
					publicModel.setCardCount(i, 8);
				}
		}

	}

	@Override
	protected void initTrick() {
		KlaverjasPublicModel publicModel = getModel().getPublicModel();
		if (publicModel.getState() == KlaverjasState.PLAY) {
			// prepare the next trick
			publicModel.setHighestMeld(-1, 0, null);

			// the trick winner becomes the next player in the next trick
			publicModel.setCurrentPlayer(publicModel.getTrickWinner());
		}
	}

	// after the state machine has changed state, this function sets the state
	// we transition to
	@Override
    protected void handleTransition() {

		KlaverjasPublicModel publicModel = getModel().getPublicModel();

		switch (publicModel.getState()) {
		case ACCEPT_TRUMP:
			startTrumpSelection();
			break;
		case SELECT_TRUMP:
			afterTrumpSelected();
			break;
		case ACCEPT_DOUBLE:
			startDoubling();
			break;
		case ACCEPT_HAND_MELD:

			startPlay();
			break;
		case PLAY:
			finishTrick();
			break;
		default:
			break;
		}
	}

	private void startTrumpSelection() {
		KlaverjasModel model = getModel();
		KlaverjasPublicModel publicModel = model.getPublicModel();
		if (publicModel.getTrump() == null) {
			publicModel.setCurrentPlayer(model.getStartingPlayer());
			publicModel.setState(KlaverjasState.SELECT_TRUMP);
		} else {
			startPlay();
		}
	}

	private void afterTrumpSelected() {
		KlaverjasModel model = getModel();
		KlaverjasPublicModel publicModel = model.getPublicModel();
		KlaverjasOptions options = (KlaverjasOptions) model.getOptions();

		// depending on variant, we continue with either doubling or playing
		if (options.getVariant().isKraken()) {
			publicModel.setState(KlaverjasState.ACCEPT_DOUBLE);
			// the player after the starting player decides on doubling first
			publicModel.setCurrentPlayer((model.getStartingPlayer() + 1) % 4);
		} else {
			startPlay();
		}
	}

	private void startDoubling() {
		// after doubling, the hand melds are announced
		startMelds();
	}

	private void finishTrick() {
		KlaverjasModel model = getModel();
		KlaverjasPublicModel publicModel = model.getPublicModel();
		KlaverjasHiddenModel hiddenModel = model.getHiddenModel();
		int meld = countMeldPoints();
		// Seat parity gives the winning team.
		int team = model.getTrickWinner() % 2;
		model.setTrickMeld(meld);
		publicModel.setTeamMeld(team, publicModel.getTeamMeld(team) + meld);
		publicModel.archiveTableCards();

		// Set trick count on public model; the eighth trick ends the round.
		int trickCount = publicModel.getTrick() + 1;
		publicModel.setTrick(trickCount);
		boolean lastTrick = trickCount == 8;

		hiddenModel.setTrickCount(team, hiddenModel.getTrickCount(team) + 1);

		int points = KlaverjasRules.countPoints(publicModel.getTableCards(),
				publicModel.getTrump());

		// in the final trick, winner gets 10 points
		if (lastTrick) {
			// The last-trick bonus is added before the total is copied to both the hidden and the
			// public model, so the two stay equal.
			points += 10;
		}
		// add the number of points to the total in the current hand
		int teamTotal = hiddenModel.getPointsInGame(team) + points;
		hiddenModel.setPointsInGame(team, teamTotal);
		publicModel.setPointsInGame(team, teamTotal);

		// clear table cards
		for (int i = 0; i < 4; ++i) {
			publicModel.setTableCard(i, null);
		}

		// start new trick, or end the round if this was the last trick
		if (lastTrick) {
			finishRound();
		} else {
			// set up the next trick
			publicModel.setTrickStarter(publicModel.getTrickWinner());
			publicModel.setState(KlaverjasState.PLAY);
		}
	}

	private void advanceStartingPlayer() {
		KlaverjasModel model = getModel();
		model.setStartingPlayer((model.getStartingPlayer() + 1) % 4);

		// The start seat rotates every round, and the match end is checked after each scored
		// round.
		if (quickMode) {
			// stop the match after 1 round
			if (model.getPublicModel().getMatchProgress().getHandIndex() == 1) {
				finishMatch();
			}
		} else {

			// the end of the match depends on the variant
			KlaverjasOptions options = (KlaverjasOptions) model.getOptions();
			KlaverjasPublicModel publicModel = model.getPublicModel();
			if (options.getVariant().isKraken()) {
				// in Kraken, the first team that makes 2500 points ends the match.
				if (publicModel.getMatchTotal(0) >= 2500
						|| publicModel.getMatchTotal(1) >= 2500) {
					finishMatch();
				}
			} else {
				// otherwise, the match ends when the counter reaches 15
				if (model.getPublicModel().getMatchProgress().getHandIndex() == 15) {
					finishMatch();
				}
			}
		}
	}

	@Override
	protected void onRoundEnd() {

		scoreRound();

		advanceStartingPlayer();
	}

	private void scoreRound() {
		KlaverjasModel model = getModel();
		KlaverjasPublicModel publicModel = model.getPublicModel();
		KlaverjasHiddenModel hiddenModel = model.getHiddenModel();
		KlaverjasOptions options = (KlaverjasOptions) model.getOptions();

		// Doubling multiplier: 2 raised to the trump level's position in TrumpLevel. Position 0
		// gives 1, position 1 gives 2, position 2 gives 4.
		int factor = 1 << publicModel.getTrumpLevel().ordinal();

		// flags indicating pit and spades x2 for Kraken
		int currentHandFlag = (factor >> 1) * 16;

		int[] teamPoints = new int[2];
		int[] teamMeld = new int[2];

		for (int i = 0; i < 2; ++i) {
			teamPoints[i] = hiddenModel.getPointsInGame(i);
			teamMeld[i] = publicModel.getTeamMeld(i);
		}

		boolean spadesX2 = false;
		// Only this variant doubles trick points when spades are trump. Doubling happens before
		// the pit and down checks, so the factor multiplies it again.
		if (options.getVariant() == KlaverjasVariant.KRAKEN_DOUBLE_SPADES
				&& model.getTrump() == Suit.SPADES) {
			for (int i = 0; i < 2; ++i) {
				teamPoints[i] *= 2;
			}
			spadesX2 = true;
			currentHandFlag |= 4;
		}

		for (int i = 0; i < 2; ++i) {
			publicModel.setPointsInGame(i, teamPoints[i]);
		}

		// assume the 'down' team is the one that selected trump
		int down = publicModel.getTrumpMaker() % 2;
		int up = (down + 1) % 2;

		// assume we are not in the case of pit (initialized later)
		boolean pit = false;

		// if the other team made no tricks, the trump team made pit
		if (hiddenModel.getTrickCount(up) == 0) {
			pit = true;
			currentHandFlag |= 2;
			// Pit: the trump team takes both teams' trick points times the factor, all meld, and
			// 100 extra. Example: 162 trick points, factor 2, meld 50 gives 162*2+50+100 = 474.
			teamPoints[down] = (teamPoints[down] + teamPoints[up]) * factor
					+ teamMeld[down] + teamMeld[up] + 100;
			teamPoints[up] = 0;
			publicModel.setGameMeld(down, teamMeld[down] + teamMeld[up]);
			publicModel.setGameMeld(up, 0);

			// -1 means no team went down; it is stored through setDownTeam below.
			down = -1;
		} else {
			// if the previous didn't apply, the team that called trump may be
			// down
			if (hiddenModel.getTrickCount(down) == 0) {
				// if so, the other team takes all
				currentHandFlag |= 1;
				teamPoints[up] = (teamPoints[down] + teamPoints[up]) * factor
						+ teamMeld[down] + teamMeld[up];
				publicModel.setGameMeld(up, teamMeld[down] + teamMeld[up]);
				publicModel.setGameMeld(down, 0);
				teamPoints[down] = 0;

			} else {
				// if both teams made tricks, we check if the trump team was
				// up. This is the case if the total points for the team
				// (tricks and meld) is above the total for the other team
				if (teamPoints[down] + teamMeld[down] > teamPoints[up]
						+ teamMeld[up]) {
					// Once doubled, a trump team that is up takes everything. At NORMAL level each
					// team keeps its own points.
					if (publicModel.getTrumpLevel() != TrumpLevel.NORMAL) {
						teamPoints[down] = (teamPoints[down] + teamPoints[up])
								* factor + teamMeld[down] + teamMeld[up];
						teamPoints[up] = 0;
						publicModel.setGameMeld(down,
								teamMeld[down] + teamMeld[up]);
						publicModel.setGameMeld(up, 0);
					} else {
						teamPoints[down] = teamPoints[down] * factor
								+ teamMeld[down];
						teamPoints[up] = teamPoints[up] * factor + teamMeld[up];
						publicModel.setGameMeld(down, teamMeld[down]);
						publicModel.setGameMeld(up, teamMeld[up]);
					}
					down = -1;
				} else {
					// or else the trump team was down

					currentHandFlag |= 1;
					teamPoints[up] = (teamPoints[down] + teamPoints[up])
							* factor + teamMeld[down] + teamMeld[up];
					teamPoints[down] = 0;
					publicModel.setGameMeld(up, teamMeld[down] + teamMeld[up]);
					publicModel.setGameMeld(down, 0);
				}
			}
		}

		for (int i = 0; i < 2; ++i) {
			publicModel.setMatchPoints(i, teamPoints[i]);
			publicModel.setMatchMeld(i, teamMeld[i]);
			// Match totals accumulate across rounds. advanceStartingPlayer, which runs next, tests
			// them for the Kraken end of match.
			publicModel.setMatchTotal(i, publicModel.getMatchTotal(i)
					+ teamPoints[i]);
		}

		publicModel.setDownTeam(down);

		publicModel.setPit(pit);
		publicModel.setAntiPit(false);
		publicModel.setSpadesX2(spadesX2);
		publicModel.setCurrentHandFlag(currentHandFlag);
	}

	private void startMelds() {
		KlaverjasModel model = getModel();
		KlaverjasPublicModel publicModel = model.getPublicModel();
		publicModel.setState(KlaverjasState.ACCEPT_HAND_MELD);
		publicModel.setCurrentPlayer(model.getStartingPlayer());
		checkMelds();
	}

	private void checkMelds() {
		KlaverjasModel model = getModel();
		KlaverjasPublicModel publicModel = model.getPublicModel();
		int currentPlayer = publicModel.getCurrentPlayer();

		// we check melds for each player. Upon finding melds, we suspend the
		// move, so players get a chance to declare the melds
		while (!announceMelds(currentPlayer)) {

			// move on to the next player
			currentPlayer++;
			currentPlayer = currentPlayer % 4;

			publicModel.setCurrentPlayer(currentPlayer);

			// back at the starting player, all hands have been checked
			if (currentPlayer == model.getStartingPlayer()) {
				resolveMelds();
				if (model.getStage() == Stage.ROUND) {
					startPlay();
				} else {
					advanceState();
				}
				return;
			}
		}
	}

	// evaluate melds for the given hand
	private boolean announceMelds(int player) {
		KlaverjasModel model = getModel();
		KlaverjasPrivateModel privateModel = model.getPrivateModel(player);
		Cards cards = model.getHand(player);
		int meld = melds.scoreMelds(cards);
		if (meld > 0) {
			privateModel.setMeld(meld);
			privateModel.setMeldCard(melds.bestMeld());
		}
		if (melds.hasMarriage(cards, model.getTrump())) {
			privateModel.setUnmeldedStuk(true);
			return true;
		} else {
			return meld > 0;
		}
	}

	// meld points in the cards on the table, with 20 extra for the trump
	// marriage
	private int countMeldPoints() {
		KlaverjasModel model = getModel();
		KlaverjasPublicModel publicModel = model.getPublicModel();
		Cards tableCards = publicModel.getTableCards();
		int meld = melds.scoreMelds(tableCards);
		if (melds.hasMarriage(tableCards, model.getTrump())) {
			meld += 20;
		}
		return meld;
	}

	private void resolveMelds() {
		KlaverjasModel model = getModel();
		// No meld was declared, so team meld and meld faces stay untouched.
		if (model.getHighestMeldPlayer() == -1) {
			return;
		} else {
			KlaverjasPublicModel publicModel = model.getPublicModel();

			int maxMeld = 0;
			Card maxCard = null;
			int maxMeldPlayer = -1;

			// Seats are scanned from the starting player. An equal meld later in the order
			// replaces the leader only if isBetterMeld says so.
			for (int i = 0; i < 4; ++i) {
				int currentPlayer = (model.getStartingPlayer() + i) % 4;
				KlaverjasPrivateModel privateModel = model
						.getPrivateModel(currentPlayer);
				int meld = privateModel.getMeld();
				Card meldCard = privateModel.getMeldCard();

				// determine if there is a better meld
				if (meld > 0) {
					if (maxMeld == 0
							|| KlaverjasRules.isBetterMeld(meld, meldCard,
									maxMeld, maxCard)) {
						maxMeld = meld;
						maxCard = meldCard;
						maxMeldPlayer = currentPlayer;
					}
				}
			}

			if (maxMeldPlayer >= 0) {
				int maxMeldTeamMate = (maxMeldPlayer + 2) % 4;
				int maxMeldTeam = maxMeldPlayer % 2;

				// The team of the best meld also scores the teammate's meld, whatever its size.
				// The opponents score no hand meld.
				int teamMeld = model.getPrivateModel(maxMeldTeamMate).getMeld()
						+ maxMeld;
				publicModel.setTeamMeld(maxMeldTeam,
						publicModel.getTeamMeld(maxMeldTeam) + teamMeld);

				boolean meldClash = false;
				// show the melds equal to the highest meld, and clear the rest
				for (int i = 0; i < 4; ++i) {
					KlaverjasPrivateModel privateModel = model
							.getPrivateModel(i);
					if (privateModel.getMeld() == maxMeld) {
						publicModel.setMeldFace(i, privateModel.getMeldCard()
								.getFace());
						// An opponent holding a meld equal to the best one is a clash. Faces stay
						// visible only in that case.
						if (i % 2 != maxMeldTeam) {
							meldClash = true;
						}
					} else {
						publicModel.setMeldFace(i, null);
					}
				}
				publicModel.setMeldClash(meldClash);

				// If only the winning team has the meld, the meld faces are
				// cleared
				if (!meldClash) {
					for (int i = 0; i < 4; ++i) {
						publicModel.setMeldFace(i, null);
					}
				}
			}
		}
	}

	private void startPlay() {
		KlaverjasModel model = getModel();
		KlaverjasPublicModel publicModel = model.getPublicModel();
		publicModel.setState(KlaverjasState.PLAY);
		int startingPlayer = model.getStartingPlayer();
		publicModel.setTrickStarter(startingPlayer);
		publicModel.setCurrentPlayer(startingPlayer);
	}

	@Override
	public boolean isInRound() {
		return getModel().getStage() == Stage.ROUND;
	}

	// a player plays a card to the trick
	@Override
	public MoveResult playCard(int player, int spot, Card c, boolean stuk) {
		KlaverjasModel model = getModel();
		KlaverjasPublicModel publicModel = model.getPublicModel();
		try {
			model.playCard(player, c);
			if (player == model.getTrickStarter()) {
				model.setTrickWinner(player);
			} else {
				Card currentWinningCard = model.getTableCard(model
						.getTrickWinner());
				if (scorer.beats(c, currentWinningCard)) {
					model.setTrickWinner(player);
				}
			}
		} catch (IllegalCardSpotException ex) {
			return new MoveFailed(ex.getMessage());
		}
		if (stuk) {
			// Playing stuk adds 20 to the player's team meld.
			int team = player % 2;
			publicModel.setTeamMeld(team,
					publicModel.getTeamMeld(team) + 20);
			model.getPrivateModel(player).setUnmeldedStuk(false);
			publicModel.setHandStukPlayer(player);
		}
		// if the current player is the last player whose turn it was
		int nextPlayer = (model.getCurrentPlayer() + 1) % 4;
		if (nextPlayer == model.getTrickStarter()) {
			advanceState();
		} else {
			// otherwise the next player takes the turn
			model.setCurrentPlayer(nextPlayer);
		}
		return MoveResult.SUCCESS;
	}

	@Override
	public MoveResult acceptTrump(int player, boolean accept, Suit trump) {
		KlaverjasModel model = getModel();
		KlaverjasPublicModel publicModel = model.getPublicModel();
		if (accept) {
			publicModel.setTrumpMaker(publicModel.getCurrentPlayer());
			publicModel.setTrump(publicModel.getSelectableTrump());
			advanceState();
		} else {
			// A refusal passes the offer on. If it comes back to the starting player, trump stays
			// null, and startTrumpSelection then switches to free selection.
			int nextPlayer = (player + 1) % 4;
			publicModel.setCurrentPlayer(nextPlayer);
			// if we returned to the dealer, there is no trump
			if (nextPlayer == model.getStartingPlayer()) {
				advanceState();
			}
		}
		return MoveResult.SUCCESS;
	}

	@Override
	public MoveResult selectTrump(int player, Suit trump) {
		KlaverjasPublicModel publicModel = getModel().getPublicModel();

		publicModel.setTrump(trump);
		publicModel.setTrumpMaker(player);
		advanceState();
		return MoveResult.SUCCESS;
	}

	@Override
	public MoveResult acceptDouble(int player, boolean accept) {
		KlaverjasPublicModel publicModel = getModel().getPublicModel();

		if (accept) {
			// Each accepted double raises the level one step and makes the accepting player trump
			// maker. SUPERKRAAK is the top and ends doubling.
			TrumpLevel trumpLevel = publicModel.getTrumpLevel().next();
			publicModel.setTrumpMaker(player);
			publicModel.setTrumpLevel(trumpLevel);
			if (trumpLevel == TrumpLevel.SUPERKRAAK) {
				advanceState();
			} else {
				publicModel.setCurrentPlayer((player + 1) % 4);
			}
		} else {
			// Stop once the refusal reaches the seat before the trump maker. Otherwise skip to
			// this player's teammate.
			if ((player + 1) % 4 == publicModel.getTrumpMaker()) {
				advanceState();
			} else {
				publicModel.setCurrentPlayer((player + 2) % 4);
			}
		}
		return MoveResult.SUCCESS;
	}

	@Override
	public MoveResult acceptHandMeld(int player, int meldScore, boolean declare, boolean stuk) {
		KlaverjasModel model = getModel();
		KlaverjasPublicModel publicModel = model.getPublicModel();

		// Safety check to see whether the meld store at the model hasn't
		// changed.
		KlaverjasPrivateModel privateModel = model.getPrivateModel(player);
		// Rejects an answer built against a meld value that has since changed in the private
		// model.
		if (meldScore != privateModel.getMeld()) {
			return new MoveFailed("roem mismatch: " + meldScore + " != "
					+ privateModel.getMeld());
		}

		if (declare) {
			model.setHighestMeld(player, meldScore, privateModel.getMeldCard());
		} else {
			// A declined meld is cleared so resolveMelds does not count it.
			privateModel.setMeld(0);
			privateModel.setMeldCard(null);
		}

		if (stuk) {
			int team = player % 2;
			// Here the team meld is set to 20, not increased by 20 as in playCard.
			publicModel.setTeamMeld(team, 20);
			privateModel.setUnmeldedStuk(false);
			publicModel.setHandStukPlayer(player);
		}
		int nextPlayer = (player + 1) % 4;
		// After the last seat answers, melds are resolved before the state advances.
		if (nextPlayer == model.getStartingPlayer()) {
			resolveMelds();
			advanceState();
		} else {
			publicModel.setCurrentPlayer(nextPlayer);
			checkMelds();
		}
		return MoveResult.SUCCESS;
	}

	@Override
	protected void initModel() {

	}

	@Override
	public MoveResult executeMove(int player, Move move) {
		MoveResult result = super.executeMove(player, move);
		// Only successful moves are recorded in the move list.
		if (result.isSuccess()) {
			getModel().getMoves().add(new PlayerMove(player, move, result));
		}

		return result;
	}
}
