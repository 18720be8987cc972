package org.fenrenex.game.rating;

import java.util.List;

/**
 * Updates one rating from a match result and the game results of that match.
 */
public interface RatingCalculator {
    /**
     * Returns true when the rating changed.
     */
    boolean update(Rating rating, ContestResult result, List<ContestResult> contextResults);

    RatingDescriptor getDescriptor();
}
