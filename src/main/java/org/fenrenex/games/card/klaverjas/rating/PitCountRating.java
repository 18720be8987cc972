/*
 * A monotonic counter rating that counts pit games whose trump maker has an even index, adding
 * 1,000,000 per such game.
 */
package org.fenrenex.games.card.klaverjas.rating;

import java.util.EnumSet;
import java.util.List;

import org.fenrenex.game.GameDescriptor;
import org.fenrenex.game.rating.ContestResult;
import org.fenrenex.game.rating.CounterRating;
import org.fenrenex.game.rating.Rating;
import org.fenrenex.game.rating.RatingDescriptor;

public class PitCountRating extends CounterRating {

	public PitCountRating(GameDescriptor game, int icon) {
		super(game, icon, "PitCount", 0L, 0L, EnumSet.of(RatingDescriptor.Flag.MONOTONIC), "%.0f", "", 1);
	}

	@Override
	public boolean processGameResult(Rating rating, ContestResult matchResult, List<ContestResult> allMatchResults) {
		KlaverjasGameResult result = (KlaverjasGameResult) matchResult;
		// Both conditions must hold; a pit where the trump maker's index is odd leaves the count
		// unchanged and returns false.
		if (result.getPit() && result.getTrumpMaker() % 2 == 0) {
			rating.setValue(rating.getValue() + 1000000);
			return true;
		}
		return false;
	}
}
