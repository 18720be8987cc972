/*
 * Adds one match, scaled by one million, to the value on every update whatever the result; the
 * count is left untouched.
 */
package org.fenrenex.game.rating;

import java.util.EnumSet;
import java.util.List;

import org.fenrenex.game.GameDescriptor;

/**
 * Counts the matches played, in million-scaled units.
 */
public class PlayCountRating extends AbstractRatingCalculator {

    public PlayCountRating(GameDescriptor game, int id) {
        this(game, id, "PlayCount");
    }

    protected PlayCountRating(GameDescriptor game, int id, String name) {
        // Starts at zero and is shown with no decimals after dividing by one million, so 3000000
        // shows as 3.
        super(game, id, name, 0L, 0L, EnumSet.of(RatingDescriptor.Flag.MONOTONIC), "%.0f", "", 1);
    }

    @Override
    public boolean update(Rating rating, ContestResult result, List<ContestResult> contextResults) {
        rating.setValue(rating.getValue() + 1000000);
        return true;
    }
}
