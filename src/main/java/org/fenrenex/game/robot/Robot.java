package org.fenrenex.game.robot;

/**
 * A player played by the program.
 */
public interface Robot {
}
