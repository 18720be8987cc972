package org.fenrenex.android.report;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.fenrenex.game.move.PlayerMove;
import org.fenrenex.game.option.GameOptions;

/**
 * A game as the server keeps it: its options, seed and moves, which rebuild it, and the player's
 * words about it.
 */
public class GameRecord implements Serializable {
	private static final long serialVersionUID = 1L;

	private final GameOptions options;

	private final long seed;

	private final List<PlayerMove> moves;

	private final String text;

	public GameRecord(GameOptions options, long seed, List<PlayerMove> moves, String text) {
		this.options = options;
		this.seed = seed;
		this.moves = new ArrayList<>(moves);
		this.text = text;
	}

	public GameOptions getOptions() {
		return options;
	}

	public long getSeed() {
		return seed;
	}

	public List<PlayerMove> getMoves() {
		return moves;
	}
}
