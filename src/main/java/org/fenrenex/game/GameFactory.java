package org.fenrenex.game;

import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.model.GameModel;
import org.fenrenex.game.option.GameOptions;
import org.fenrenex.game.rating.ResultEvaluator;

/**
 * Builds the model of a game from its options, and the game that plays on that model.
 */
public interface GameFactory<M extends GameModel<?, ?, ?>, O extends GameOptions> {
	GameModel<?, ?, ?> buildModel(O options);

	Game buildGame(M model);

	/**
	 * The evaluator of the result at the end of the given stage, or null.
	 */
	ResultEvaluator<M> getResultEvaluator(Stage stage);
}
