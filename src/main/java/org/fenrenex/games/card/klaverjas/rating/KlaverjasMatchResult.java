/*
 * A whole-match result holding both teams' match totals, scaled by one million, and the number of
 * games played. getOutcome ranks this result against another from one team's view by comparing
 * point margins, using game count and then margin size as tiebreaks when both margins have the
 * same sign.
 */
package org.fenrenex.games.card.klaverjas.rating;

import org.fenrenex.game.rating.BasicContestResult;
import org.fenrenex.game.rating.ContestResult;
import org.fenrenex.game.rating.Outcome;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;

public class KlaverjasMatchResult extends BasicContestResult {
	private static final long serialVersionUID = -5471106041057793251L;

	private int gameCount;

	public KlaverjasMatchResult(KlaverjasModel model) {
		super(4, 2);
		setScore(0, model.getPublicModel().getMatchTotal(0) * 1000000L);
		setScore(1, model.getPublicModel().getMatchTotal(1) * 1000000L);
		gameCount = model.getPublicModel().getMatchProgress().getGameCount();
	}

	@Override
	public Outcome getOutcome(ContestResult result, int playerIndex) {
		KlaverjasMatchResult other = (KlaverjasMatchResult) result;
		// Maps team 0 to 1 and team 1 to 0.
		int opponentIndex = (playerIndex + 1) % 2;

		long difference = getScore(playerIndex) - getScore(opponentIndex);
		long otherDifference = other.getScore(playerIndex) - other.getScore(opponentIndex);

		if (difference > 0) {
			if (otherDifference <= 0) {
				return Outcome.WIN;
			} else {
				// Both results won: the win that took fewer games is better; with equal counts,
				// the margin comparison below decides.
				if (gameCount < other.gameCount) {
					return Outcome.WIN;
				} else if (gameCount > other.gameCount) {
					return Outcome.LOSS;
				}
			}
		} else if (difference < 0) {
			if (otherDifference >= 0) {
				return Outcome.LOSS;
			} else {
				// Both results lost: the loss spread over more games counts as better.
				if (gameCount > other.gameCount) {
					return Outcome.WIN;
				} else if (gameCount < other.gameCount) {
					return Outcome.LOSS;
				}
			}
		} else {
			if (otherDifference < 0) {
				return Outcome.WIN;
			} else if (otherDifference > 0) {
				return Outcome.LOSS;
			} else {
				return Outcome.TIE;
			}
		}

		// Reached only when both margins share a sign and the game counts are equal; for example,
		// margins of 20 and 5 points give WIN.
		if (difference > otherDifference) {
			return Outcome.WIN;
		} else if (difference < otherDifference) {
			return Outcome.LOSS;
		}

		return Outcome.TIE;
	}

	public KlaverjasMatchResult() {
		super();
	}

	@Override
	public String toString() {
		return (getScore(0) / 1000000L) + " - " + (getScore(1) / 1000000L);
	}
}
