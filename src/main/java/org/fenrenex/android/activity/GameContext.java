package org.fenrenex.android.activity;

import org.fenrenex.android.option.Options;

/**
 * What every screen of a game app shares: the player's preferences.
 */
public interface GameContext {
	Options getOptions();
}
