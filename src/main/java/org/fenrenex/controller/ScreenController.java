package org.fenrenex.controller;

import org.fenrenex.game.option.GameOptions;

/**
 * What a table view gets from the screen it is on, passed on as its game options.
 */
public interface ScreenController extends GameOptions {
}
