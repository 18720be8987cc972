/*
 * Applies the score rating's moving-average step once per game of the match, in list order, and
 * leaves the match result unused.
 */
package org.fenrenex.game.rating;

import java.util.List;

import org.fenrenex.game.GameDescriptor;

/**
 * The score rating taken over each game of the match.
 */
public class DetailScoreRating extends ScoreRating {

    public DetailScoreRating(GameDescriptor game, int id, int initial, int factor) {
        super(game, id, "DetailScore", initial, factor);
    }

    @Override
    public boolean update(Rating rating, ContestResult result, List<ContestResult> contextResults) {
        boolean changed = false;
        // A change is reported if any game moved the rating; the parent skips games whose total
        // points are zero.
        for (ContestResult game : contextResults)
            changed |= super.update(rating, game, contextResults);
        return changed;
    }
}
