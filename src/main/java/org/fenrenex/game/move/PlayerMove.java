/*
 * Pairs a move with the seat that made it and the result it got; success is read from that result
 * rather than stored apart.
 */
package org.fenrenex.game.move;

import java.io.Serializable;

/**
 * A move with the seat that made it and its result.
 */
public class PlayerMove implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int seat;

	private final Move move;

	private final MoveResult result;

	public PlayerMove(int seat, Move move, MoveResult result) {
		this.seat = seat;
		this.move = move;
		this.result = result;
	}

	public int getSeat() {
		return seat;
	}

	public Move getMove() {
		return move;
	}

	/**
	 * Requires a non-null result, since success is asked of it on every call.
	 */
	public boolean isSuccessful() {
		return result.isSuccess();
	}

	@Override
	public String toString() {
		return "PlayerMove[seat=" + seat + ", move=" + move + ", result=" + result + "]";
	}
}
