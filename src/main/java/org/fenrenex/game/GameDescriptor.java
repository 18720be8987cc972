package org.fenrenex.game;

/**
 * Describes a game that ratings are kept for. Ratings of a variant belong to that variant.
 */
public interface GameDescriptor {
	long getId();
}
