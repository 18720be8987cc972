package org.fenrenex.game.rating;

import java.util.EnumSet;
import java.util.List;

import org.fenrenex.game.GameVariant;

// counts the matches played and the matches won; a match is won when player 0
// wins against every other player
public class TotalMatchesWonRating extends AbstractRatingCalculator {

    public TotalMatchesWonRating(GameVariant variant, int id) {
        super(variant, id, "TotalMatchesWon", 0L, 0L, EnumSet.of(RatingDescriptor.Flag.MONOTONIC,
                        RatingDescriptor.Flag.VALUE_ASCENDING), "%.0f",
                "", 1);
    }

    /**
     * Every call counts a match, but only a clean sweep by player 0 adds to the value. Always
     * returns true.
     */
    @Override
    public boolean update(Rating rating, ContestResult result,
                     List<ContestResult> contextResults) {
        // Each match adds 1,000,000, so ten matches give a count of 10,000,000.
        rating.setCount(rating.getCount() + 1000000);
        int n = result.getPlayerCount();
        // With one player or fewer the loop never runs and the match counts as won.
        for (int i = 1; i < n; i++) {
            if (result.getOutcome(0, i) != Outcome.WIN)
                return true;
        }
        // Reached only when player 0 beat every other seat; adds 1,000,000 per match won.
        rating.setValue(rating.getValue() + 1000000);
        return true;
    }
}
