package org.fenrenex.game.robot;

import org.fenrenex.game.PlayerInfo;

/**
 * Makes a robot for a seat of a game's model.
 */
public interface RobotFactory<M> {
	Robot createRobot(M model, int seat, PlayerInfo player);
}
