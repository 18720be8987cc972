package org.fenrenex.game.rating;

import java.util.EnumSet;
import java.util.List;

import org.fenrenex.game.GameDescriptor;

/**
 * A moving average of side 0's share of the points, where an even share scores the initial value.
 */
public class ScoreRating extends AbstractRatingCalculator {
    private final int factor;

    public ScoreRating(GameDescriptor game, int id, int initial, int factor) {
        this(game, id, "Score", initial, factor);
    }

    protected ScoreRating(GameDescriptor game, int id, String name, int initial, int factor) {
        super(game, id, name, initial * 1000000L, 0L, EnumSet.noneOf(RatingDescriptor.Flag.class), "%.0f", "", 1);
        this.factor = factor;
    }

    /**
     * Moves the rating a factor-th of the way to this result's score.
     */
    @Override
    public boolean update(Rating rating, ContestResult result, List<ContestResult> contextResults) {
        long total = result.getScore(0) + result.getScore(1);
        if (total == 0)
            return false;
        double score = 2.0 * getDescriptor().getInitialValue() * result.getScore(0) / total;
        rating.setValue(rating.getValue() + Math.round((score - rating.getValue()) / factor));
        return true;
    }
}
