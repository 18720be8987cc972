package org.fenrenex.game.model;

import java.io.Serializable;

/**
 * Which hand of the match is being played: a 0-based index.
 */
public class MatchProgress implements Serializable {
	private static final long serialVersionUID = 1L;

	private int handIndex;

	public int getHandIndex() {
		return handIndex;
	}

	/**
	 * The number of hands of the match so far, the current one included.
	 */
	public int getGameCount() {
		return handIndex + 1;
	}

	void next() {
		handIndex++;
	}
}
