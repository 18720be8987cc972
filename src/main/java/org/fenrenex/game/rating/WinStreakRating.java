/*
 * Each side-0 win extends the running count, any tie or loss resets it to zero, and the value only
 * ever rises to the longest run.
 */
package org.fenrenex.game.rating;

import java.util.EnumSet;
import java.util.List;

import org.fenrenex.game.GameDescriptor;

/**
 * The longest run of matches won by side 0. The count holds the current run.
 */
public class WinStreakRating extends AbstractRatingCalculator {

    public WinStreakRating(GameDescriptor game, int id) {
        super(game, id, "WinStreak", 0L, 0L, EnumSet.of(RatingDescriptor.Flag.MONOTONIC), "%.0f", "", 1);
    }

    @Override
    public boolean update(Rating rating, ContestResult result, List<ContestResult> contextResults) {
        if (result.getOutcome(0, 1) != Outcome.WIN) {
            rating.setCount(0);
            return false;
        }
        rating.setCount(rating.getCount() + 1000000);
        // Example: with value 3000000, a fourth straight win makes the count 4000000, which
        // becomes the new value.
        rating.setValue(Math.max(rating.getValue(), rating.getCount()));
        return true;
    }
}
