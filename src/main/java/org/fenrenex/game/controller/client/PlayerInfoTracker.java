package org.fenrenex.game.controller.client;

import org.fenrenex.game.PlayerInfo;

/**
 * Tells of the player in each seat: once for every seat when it is made.
 */
public abstract class PlayerInfoTracker {

	public PlayerInfoTracker(ControllerContext context) {
		for (int seat = 0; seat < 4; seat++) {
			PlayerInfo info = context.getPlayerInfo(seat);
			if (info != null)
				playerInfoChanged(seat, info);
		}
	}

	public abstract void playerInfoChanged(int seat, PlayerInfo playerInfo);

	/**
	 * Player info is told once, so there is nothing to release.
	 */
	public void destroy() {
	}
}
