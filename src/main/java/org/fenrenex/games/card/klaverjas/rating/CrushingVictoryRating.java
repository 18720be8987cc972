/*
 * A condition rating that holds when team 0's match score is at least twice team 1's; each match
 * result is handed to the inherited applyCondition.
 */
package org.fenrenex.games.card.klaverjas.rating;

import java.util.List;

import org.fenrenex.game.GameDescriptor;
import org.fenrenex.game.rating.ConditionRating;
import org.fenrenex.game.rating.ContestResult;
import org.fenrenex.game.rating.Rating;

public class CrushingVictoryRating extends ConditionRating {

	public CrushingVictoryRating(GameDescriptor game, int icon) {
		super(game, icon, "CrushingVictory");
	}

	@Override
	public boolean processMatchResult(Rating rating, ContestResult matchResult, List<ContestResult> allMatchResults) {
		return applyCondition(rating, matchResult, allMatchResults);
	}

	@Override
	protected boolean isConditionMet(ContestResult result) {
		KlaverjasMatchResult matchResult = (KlaverjasMatchResult) result;
		// Scores are stored times 1,000,000, so totals of 1500 and 750 test 750,000,000 >=
		// 750,000,000 and hold, while 1500 against 751 fails.
		return matchResult.getScore(0)/2 >= matchResult.getScore(1);
	}

}
