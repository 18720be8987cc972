package org.fenrenex.game.rating;

import java.util.EnumSet;
import java.util.List;

import org.fenrenex.game.GameDescriptor;

/**
 * Counts the results that meet a condition.
 */
public abstract class ConditionRating extends CounterRating {

    public ConditionRating(GameDescriptor game, int id, String name) {
        super(game, id, name, 0L, 0L, EnumSet.of(RatingDescriptor.Flag.MONOTONIC), "%.0f", "", 1);
    }

    /**
     * Adds one, in million-scaled units, when the condition is met.
     */
    protected boolean applyCondition(Rating rating, ContestResult result, List<ContestResult> contextResults) {
        if (!isConditionMet(result))
            return false;
        rating.setValue(rating.getValue() + 1000000);
        return true;
    }

    protected abstract boolean isConditionMet(ContestResult result);
}
