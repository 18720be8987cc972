package org.fenrenex.game;

import org.fenrenex.game.move.MoveVisitor;

/**
 * Checks moves without applying them: a move visits the rules before it visits the game.
 */
public interface GameRules extends MoveVisitor {
}
