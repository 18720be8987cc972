package org.fenrenex.game.controller;

import org.fenrenex.game.controller.client.ControllerContext;

/**
 * A client controller: joins one seat's view to the game through its context.
 */
public interface Controller {
	ControllerContext getContext();

	void destroy();
}
