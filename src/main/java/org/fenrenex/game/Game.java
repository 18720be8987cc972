package org.fenrenex.game;

/**
 * A running game: applies moves to its model.
 */
public interface Game {
}
