package org.fenrenex.game.rating;

import java.util.List;
import java.util.Set;

import org.fenrenex.game.GameDescriptor;

/**
 * A count kept from the games of a match and from the match itself.
 */
public abstract class CounterRating extends AbstractRatingCalculator {

    public CounterRating(GameDescriptor game, int id, String name, long initialValue, long initialCount,
            Set<RatingDescriptor.Flag> flags, String format, String unit, int weight) {
        super(game, id, name, initialValue, initialCount, flags, format, unit, weight);
    }

    /**
     * Feeds each game of the match, then the match.
     */
    @Override
    public boolean update(Rating rating, ContestResult result, List<ContestResult> contextResults) {
        boolean changed = false;
        for (ContestResult game : contextResults)
            changed |= processGameResult(rating, game, contextResults);
        return processMatchResult(rating, result, contextResults) | changed;
    }

    public boolean processGameResult(Rating rating, ContestResult gameResult, List<ContestResult> allGameResults) {
        return false;
    }

    public boolean processMatchResult(Rating rating, ContestResult matchResult, List<ContestResult> allGameResults) {
        return false;
    }
}
