/*
 * Keeps two per-team values of one game, points and trick count, next to what HiddenModelImpl
 * holds. Each is a two-slot array indexed by team 0 or 1.
 */
package org.fenrenex.games.card.klaverjas;

import java.io.Serializable;
import java.util.Arrays;

import org.fenrenex.game.model.HiddenModelImpl;

/**
 * Hidden part of the {@linkplain KlaverjasModel}: the points in the game and
 * the number of tricks of each team.
 * 
 */
public class KlaverjasHiddenModel extends HiddenModelImpl implements
		Serializable {
	private static final long serialVersionUID = -7197899677944281661L;

	private final int[] pointsInGame;

	private final int[] trickCount;

	public KlaverjasHiddenModel() {
		pointsInGame = new int[2];
		trickCount = new int[2];
	}

	/**
	 * The setters overwrite the stored value rather than adding to it. A team index other than 0
	 * or 1 throws ArrayIndexOutOfBoundsException.
	 */
	public void setPointsInGame(int team, int points) {
		this.pointsInGame[team] = points;
	}

	public int getPointsInGame(int team) {
		return pointsInGame[team];
	}

	public int getTrickCount(int team) {
		return trickCount[team];
	}

	public void setTrickCount(int team, int trickCount) {
		this.trickCount[team] = trickCount;
	}

	@Override
	public String toString() {
		return "KlaverjasHiddenModel[super=" + super.toString()
				+ ", pointsInGame=" + Arrays.toString(pointsInGame)
				+ ", trickCount=" + Arrays.toString(trickCount) + "]";
	}
}
