package org.fenrenex.game;

import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.model.GameModelImpl;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.game.move.MoveVisitor;

/**
 * Plays a match on a model: the game (match) is set up once, each round (hand) is dealt, and each
 * trick or phase of a hand ends with advanceState. Moves are checked by the rules before they are
 * applied.
 */
public abstract class AbstractGame<M extends GameModelImpl<?, ?, ?>> implements Game, MoveVisitor {

	private final M model;

	/** Set when a trick or phase ended during the last move. */
	private boolean advanced;

	private boolean matchFinished;

	protected AbstractGame(M model) {
		this.model = model;
	}

	public M getModel() {
		return model;
	}

	public abstract GameRules getRules();

	protected abstract void initModel();

	protected abstract void initGame();

	protected abstract void initRound();

	protected abstract void initTrick();

	protected abstract void handleTransition();

	protected abstract void onRoundEnd();

	public abstract boolean isInRound();

	/**
	 * Starts the match and deals its first hand.
	 */
	public void start() {
		matchFinished = false;
		initModel();
		initGame();
		startRound();
	}

	/**
	 * Deals the next hand of the match.
	 */
	public void nextRound() {
		model.getPublicModel().fireContinue();
		startRound();
	}

	private void startRound() {
		model.setStage(Stage.ROUND);
		initRound();
	}

	public MoveResult executeMove(int player, Move move) {
		MoveResult check = move.accept(player, getRules());
		if (!check.isSuccess())
			return check;
		return move.accept(player, this);
	}

	/**
	 * Ends the current trick or phase: the next trick is set up, then the state moves on.
	 */
	protected void advanceState() {
		advanced = true;
		initTrick();
		handleTransition();
	}

	/**
	 * Scores the hand. Play goes on with nextRound, unless the match has finished.
	 */
	protected void finishRound() {
		model.setStage(Stage.GAME);
		onRoundEnd();
		model.getPublicModel().fireRoundEnd();
	}

	protected void finishMatch() {
		matchFinished = true;
	}

	public boolean isMatchFinished() {
		return matchFinished;
	}

	/**
	 * Whether a trick or phase ended since the last call.
	 */
	public boolean takeAdvanced() {
		boolean result = advanced;
		advanced = false;
		return result;
	}
}
