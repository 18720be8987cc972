package org.fenrenex.game.controller;

import org.fenrenex.game.controller.core.GameController;

/**
 * Gives access to the game controller that runs a game.
 */
public interface ControllerProvider {
	GameController getController();

	void dispose();
}
