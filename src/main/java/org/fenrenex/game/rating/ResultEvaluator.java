package org.fenrenex.game.rating;

import org.fenrenex.game.model.GameModel;

/**
 * Evaluates the result of a game from its model.
 *
 * @param <Model> the type of model associated to the game
 *
 */
public interface ResultEvaluator<Model extends GameModel<?, ?, ?>> {
    /**
     * Produces the ContestResult that rating calculators receive in their update method.
     */
    ContestResult evaluate(Model model);
}
