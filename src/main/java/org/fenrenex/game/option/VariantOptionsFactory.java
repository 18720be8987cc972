/*
 * Builds options by reflection: each create call makes a new instance of the given class through
 * its no-argument constructor and sets the requested variant on it, while the variant list and
 * default are handed back as given.
 */
package org.fenrenex.game.option;

import java.util.List;

import org.fenrenex.game.GameVariant;

/**
 * Makes options of the given class, each set to one of the offered variants.
 */
public class VariantOptionsFactory<O extends VariantOptions<?>> implements GameOptionsFactory {

	private final Class<O> optionsClass;

	private final List<? extends GameVariant> variants;

	private final GameVariant defaultVariant;

	public VariantOptionsFactory(Class<O> optionsClass, List<? extends GameVariant> variants,
			GameVariant defaultVariant) {
		this.optionsClass = optionsClass;
		this.variants = variants;
		this.defaultVariant = defaultVariant;
	}

	@Override
	public List<? extends GameVariant> getVariants() {
		return variants;
	}

	@Override
	public GameVariant getDefaultVariant() {
		return defaultVariant;
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public O create(GameVariant variant) {
		try {
			// The options class must declare a no-argument constructor that can be called here;
			// any reflective failure is rethrown as an IllegalStateException.
			O options = optionsClass.getDeclaredConstructor().newInstance();
			((VariantOptions) options).setVariant(variant);
			return options;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
