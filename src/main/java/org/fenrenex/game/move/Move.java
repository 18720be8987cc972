package org.fenrenex.game.move;

import java.io.Serializable;

/**
 * A player's move. It visits the rules to be checked and the game to be applied.
 */
public interface Move extends Serializable {
	MoveResult accept(int playerIndex, MoveVisitor visitor);
}
