package org.fenrenex.game.lifecycle;

import org.fenrenex.game.move.PlayerMove;

/**
 * Hears what a game controller does. Every method does nothing unless overridden.
 */
public interface GameListener {
	/** A match has started. */
	default void onMatchStarted() {
	}

	/** A hand has been dealt. */
	default void onGameStarted() {
	}

	/** A seat is asked for its move. */
	default void onMoveRequested() {
	}

	default void onMoveExecuted(PlayerMove move) {
	}

	/** A trick or a bidding phase is complete; play waits until each client proceeds. */
	default void trickCompleted() {
	}

	/** The hand is over and scored; play waits until a client finishes it. */
	default void onGameEnded() {
	}

	default void onGameResumed() {
	}

	default void onGamePaused() {
	}

	default void onMatchEnded() {
	}

	default void onGameAborted() {
	}
}
