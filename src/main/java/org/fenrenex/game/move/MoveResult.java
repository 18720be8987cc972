package org.fenrenex.game.move;

import java.io.Serializable;

/**
 * The outcome of checking or applying a move.
 */
public class MoveResult implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final MoveResult SUCCESS = new MoveResult();

	public boolean isSuccess() {
		return true;
	}

	@Override
	public String toString() {
		return "SUCCESS";
	}
}
