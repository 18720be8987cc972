package org.fenrenex.game.rating;

import java.util.EnumSet;
import java.util.List;

import org.fenrenex.game.GameDescriptor;

/**
 * An Elo-like skill of side 0, playing against an opponent fixed at the initial rating.
 */
public class SkillRating extends AbstractRatingCalculator {
    private final int factor;

    public SkillRating(GameDescriptor game, int id, int initial, int factor) {
        this(game, id, "Skill", initial, factor);
    }

    protected SkillRating(GameDescriptor game, int id, String name, int initial, int factor) {
        super(game, id, name, initial * 1000000L, 0L, EnumSet.noneOf(RatingDescriptor.Flag.class), "%.0f", "", 1);
        this.factor = factor;
    }

    /**
     * Moves the rating by factor times the score (1, 0.5 or 0) less the expected score.
     */
    @Override
    public boolean update(Rating rating, ContestResult result, List<ContestResult> contextResults) {
        double r = rating.getValue() / 1e6;
        double par = getDescriptor().getInitialValue() / 1e6;
        Outcome outcome = result.getOutcome(0, 1);
        double score = outcome == Outcome.WIN ? 1 : outcome == Outcome.TIE ? 0.5 : 0;
        r += factor * (score - 1 / (1 + Math.pow(10, (par - r) / 400)));
        rating.setValue(Math.round(r * 1e6));
        return true;
    }
}
