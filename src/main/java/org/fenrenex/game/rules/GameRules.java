package org.fenrenex.game.rules;

import java.util.List;

import org.fenrenex.game.GameFactory;
import org.fenrenex.game.GameVariant;
import org.fenrenex.game.competitor.CompetitorRegistry;
import org.fenrenex.game.controller.client.ControllerFactory;
import org.fenrenex.game.option.GameOptionsFactory;
import org.fenrenex.game.rating.RatingCalculator;

/**
 * The definition of a game: its options, model and game, robots, client controller and ratings.
 */
public interface GameRules {
	GameOptionsFactory createOptions();

	GameFactory<?, ?> createGameFactory();

	ControllerFactory createControllerFactory();

	CompetitorRegistry<?> createCompetitors();

	List<RatingCalculator> createRatingCalculators(GameVariant variant, boolean forDetail);
}
