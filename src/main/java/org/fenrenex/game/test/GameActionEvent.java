package org.fenrenex.game.test;

/**
 * An action and the player to move when it was posted.
 */
public class GameActionEvent {
	private final GameAction action;

	private final int player;

	public GameActionEvent(GameAction action, int player) {
		this.action = action;
		this.player = player;
	}

	public GameAction getAction() {
		return action;
	}
}
