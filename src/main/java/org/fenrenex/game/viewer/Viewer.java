package org.fenrenex.game.viewer;

/**
 * The view a player watches a game through.
 */
public interface Viewer {
}
