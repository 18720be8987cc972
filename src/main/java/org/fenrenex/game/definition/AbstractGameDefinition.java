/*
 * Holds a game's id, software version, options class, active variant and list of variants, and
 * turns the options class, the variants and the active variant into a VariantOptionsFactory each
 * time options are created. Being abstract, it leaves the other GameRules members to subclasses.
 */
package org.fenrenex.game.definition;

import java.util.Arrays;

import org.fenrenex.game.GameVariant;
import org.fenrenex.game.option.GameOptionsFactory;
import org.fenrenex.game.option.VariantOptions;
import org.fenrenex.game.option.VariantOptionsFactory;
import org.fenrenex.game.rules.GameRules;
import org.fenrenex.util.SoftwareVersion;

/**
 * A game definition with an id, the software version it was made with, and the variants its
 * options offer.
 */
public abstract class AbstractGameDefinition implements GameRules {

	private final String gameId;

	private final SoftwareVersion version;

	private final Class<? extends VariantOptions<?>> optionsClass;

	private final GameVariant activeVariant;

	private final GameVariant[] variants;

	protected AbstractGameDefinition(String gameId, SoftwareVersion version,
			Class<? extends VariantOptions<?>> optionsClass, GameVariant activeVariant,
			GameVariant... variants) {
		this.gameId = gameId;
		this.version = version;
		this.optionsClass = optionsClass;
		this.activeVariant = activeVariant;
		this.variants = variants;
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public GameOptionsFactory createOptions() {
		// Arrays.asList wraps the variants array as a fixed-size list view rather than copying it,
		// so the factory sees the array the constructor received.
		return new VariantOptionsFactory(optionsClass, Arrays.asList(variants), activeVariant);
	}
}
