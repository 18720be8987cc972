package org.fenrenex.game;

/**
 * One rules variant of a game.
 */
public interface GameVariant extends GameDescriptor {
	int getPlayerCount();
}
