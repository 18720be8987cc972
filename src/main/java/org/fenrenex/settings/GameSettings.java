package org.fenrenex.settings;

import org.fenrenex.config.Settings;

/**
 * Settings of the screen a game is played on.
 */
public interface GameSettings extends Settings {
}
