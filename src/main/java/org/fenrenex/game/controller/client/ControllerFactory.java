package org.fenrenex.game.controller.client;

import org.fenrenex.game.controller.Controller;

/**
 * Makes the client controller of a game for a context.
 */
public interface ControllerFactory {
	Controller createController(ControllerContext context);
}
