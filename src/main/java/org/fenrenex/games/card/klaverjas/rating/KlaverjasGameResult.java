/*
 * A per-game result for two teams. It holds the scaled point totals plus hand flags, trump maker,
 * down team, pit flags and team 0's meld, all copied from the model when it is built. The rating
 * classes downcast to it and read the trump maker, pit flag and meld.
 */
package org.fenrenex.games.card.klaverjas.rating;

import org.fenrenex.game.rating.BasicContestResult;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;
import org.fenrenex.games.card.klaverjas.KlaverjasPublicModel;

public class KlaverjasGameResult extends BasicContestResult {
	private static final long serialVersionUID = -561813950749853196L;

	private int handFlags;

	private int trumpMaker;

	private int downTeam;

	private boolean pit;

	private boolean antiPit;

	private int meld;

	public KlaverjasGameResult(KlaverjasModel model) {
		// Points and hand flag go through the three-argument constructor first; the remaining
		// fields are then copied from the model and its public model.
		this(model.getMatchPoints(0), model.getMatchPoints(1), model.getHandFlag());
		trumpMaker = model.getTrumpMaker();
		KlaverjasPublicModel publicModel = model.getPublicModel();
		downTeam = publicModel.getDownTeam();
		pit = publicModel.isPit();
		antiPit = publicModel.isAntiPit();
		meld = publicModel.getGameMeld(0);
	}

	public KlaverjasGameResult(int points0, int points1, int handFlags) {
		super(4, 2);
		// scores are stored scaled by one million
		setScore(0, points0 * 1000000L);
		setScore(1, points1 * 1000000L);
		this.handFlags = handFlags;
	}

	public KlaverjasGameResult() {
		super();
	}

	public int getTrumpMaker() {
		return trumpMaker;
	}

	public boolean getPit() {
		return pit;
	}

	public int getMeld() {
		return meld;
	}

	@Override
	public String toString() {
		return (getScore(0) / 1000000L) + " - " + (getScore(1) / 1000000L);
	}

}
