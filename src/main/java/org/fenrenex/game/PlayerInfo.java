package org.fenrenex.game;

import java.io.Serializable;

/**
 * What the table shows of the player in a seat.
 */
public class PlayerInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String name;

	public PlayerInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
