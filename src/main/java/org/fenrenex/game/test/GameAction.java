package org.fenrenex.game.test;

/**
 * What a test harness can wait for: the game resumed, a seat asked to move, play continued after a
 * hand, the session ended.
 */
public enum GameAction {
	RESUME, MOVE, CONTINUE, END_SESSION
}
