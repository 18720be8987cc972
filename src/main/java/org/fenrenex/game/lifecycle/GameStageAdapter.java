package org.fenrenex.game.lifecycle;

import org.fenrenex.game.move.PlayerMove;

/**
 * Turns the game's events into stage hooks: a hand (round) starts, a turn starts, a move is
 * applied, a trick (round) ends, the game ends.
 */
public class GameStageAdapter implements GameListener {

	@Override
	public void onGameStarted() {
		roundStarted();
	}

	@Override
	public void onMoveRequested() {
		turnStarted();
	}

	@Override
	public void onMoveExecuted(PlayerMove move) {
		moveApplied();
	}

	@Override
	public void trickCompleted() {
		roundEnded();
	}

	@Override
	public void onGameEnded() {
		gameEnded();
	}

	protected void roundStarted() {
	}

	protected void turnStarted() {
	}

	protected void moveApplied() {
	}

	protected void roundEnded() {
	}

	protected void gameEnded() {
	}
}
