package org.fenrenex.game.model;

import java.io.Serializable;
import java.util.Random;

/**
 * The part of the state no player sees. Its random generator comes from a seed, so a game can be
 * dealt again from its seed and moves.
 */
public class HiddenModelImpl implements Serializable {
	private static final long serialVersionUID = 1L;

	private long seed;

	private Random random;

	public HiddenModelImpl() {
		setSeed(new Random().nextLong());
	}

	public long getSeed() {
		return seed;
	}

	public void setSeed(long seed) {
		this.seed = seed;
		this.random = new Random(seed);
	}

	public Random getRandom() {
		return random;
	}
}
