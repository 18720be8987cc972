package org.fenrenex.game.view;

/**
 * What a client controller shows the game on.
 */
public interface GameView {
	void destroy();
}
