/*
 * A monotonic counter rating that counts games in which team 0's game meld reaches at least 100,
 * adding one scaled unit per such game.
 */
package org.fenrenex.games.card.klaverjas.rating;

import java.util.EnumSet;
import java.util.List;

import org.fenrenex.game.GameDescriptor;
import org.fenrenex.game.rating.ContestResult;
import org.fenrenex.game.rating.CounterRating;
import org.fenrenex.game.rating.Rating;
import org.fenrenex.game.rating.RatingDescriptor;

public class HectoRoemCountRating extends CounterRating {

	public HectoRoemCountRating(GameDescriptor game, int icon) {
		super(game, icon, "HectoRoemCount", 0L, 0L, EnumSet.of(RatingDescriptor.Flag.MONOTONIC), "%.0f", "", 1);
	}

	@Override
	public boolean processGameResult(Rating rating, ContestResult matchResult, List<ContestResult> allMatchResults) {
		KlaverjasGameResult result = (KlaverjasGameResult) matchResult;
		int roem = result.getMeld();
		if (roem >= 100) {
			// One count is stored as 1,000,000, the same scaling the result scores use; true is
			// returned only when the value was raised.
			rating.setValue(rating.getValue() + 1000000);
			return true;
		}
		return false;
	}
}
