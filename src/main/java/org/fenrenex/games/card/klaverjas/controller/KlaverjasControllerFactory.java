/*
 * Creates a new KlaverjasController for each context it receives; the controller wires itself to
 * that context in its constructor.
 */
package org.fenrenex.games.card.klaverjas.controller;

import org.fenrenex.game.controller.Controller;
import org.fenrenex.game.controller.client.ControllerContext;
import org.fenrenex.game.controller.client.ControllerFactory;

public class KlaverjasControllerFactory implements ControllerFactory {
    @Override
    public Controller createController(ControllerContext context) {
        return new KlaverjasController(context);
    }
}
