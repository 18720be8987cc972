/*
 * A move result that always reports failure and keeps a message saying why the move was refused.
 */
package org.fenrenex.game.move;

/**
 * A refused move, with the reason.
 */
public class MoveFailed extends MoveResult {
	private static final long serialVersionUID = 1L;

	private final String message;

	public MoveFailed(String message) {
		this.message = message;
	}

	@Override
	public boolean isSuccess() {
		return false;
	}

	@Override
	public String toString() {
		return "MoveFailed[" + message + "]";
	}
}
