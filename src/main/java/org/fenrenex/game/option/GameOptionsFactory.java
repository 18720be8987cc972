package org.fenrenex.game.option;

import java.util.List;

import org.fenrenex.game.GameVariant;

/**
 * Offers the variants of a game and makes the options for one of them.
 */
public interface GameOptionsFactory {
	List<? extends GameVariant> getVariants();

	GameVariant getDefaultVariant();

	GameOptions create(GameVariant variant);
}
