package org.fenrenex.game.lifecycle;

/**
 * How far a game is: not started, match over, hand over (waiting to go on), or a hand in play.
 */
public enum Stage {
	NONE, MATCH, GAME, ROUND
}
