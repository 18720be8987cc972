/*
 * Holds a rules variant and a map of named options; a name never set reads back as null, and
 * setting a name again replaces its earlier value.
 */
package org.fenrenex.game.option;

import java.util.HashMap;
import java.util.Map;

import org.fenrenex.game.GameVariant;

/**
 * Options that name the rules variant, plus named options of any kind.
 */
public class VariantOptions<V extends GameVariant> implements GameOptions {
	private static final long serialVersionUID = 1L;

	private V variant;

	private final Map<String, Object> options = new HashMap<>();

	public V getVariant() {
		return variant;
	}

	public void setVariant(V variant) {
		this.variant = variant;
	}

	@Override
	public Object getOption(String name) {
		return options.get(name);
	}

	public void setOption(String name, Object value) {
		options.put(name, value);
	}
}
