package org.fenrenex.game.move;

/**
 * Marker for what a move visits; each game's moves cast it to their own visitor type.
 */
public interface MoveVisitor {
}
