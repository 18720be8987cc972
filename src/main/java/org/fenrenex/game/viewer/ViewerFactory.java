package org.fenrenex.game.viewer;

import org.fenrenex.game.PlayerInfo;

/**
 * Makes the viewer of a model for the player in a seat.
 */
public interface ViewerFactory<M> {
	Viewer createView(M model, int player, PlayerInfo playerInfo);
}
