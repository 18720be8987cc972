package org.fenrenex.game.player;

import org.fenrenex.game.move.Move;
import org.fenrenex.game.robot.Robot;

/**
 * A robot that is asked for its next move whenever its seat is to move.
 */
public interface MovePlayer extends Robot {
	Move nextMove();

	default void reset() {
	}

	default void destroy() {
	}
}
