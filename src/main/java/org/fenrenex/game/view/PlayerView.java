package org.fenrenex.game.view;

/**
 * A view of the game from one player's seat.
 */
public interface PlayerView {
}
