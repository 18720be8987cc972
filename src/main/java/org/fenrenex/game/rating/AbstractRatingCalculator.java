package org.fenrenex.game.rating;

import java.util.Set;

import org.fenrenex.game.GameDescriptor;

/**
 * Holds the descriptor made from the id, name, initial values, format and unit; the game, the
 * flags and the weight are not kept.
 */
public abstract class AbstractRatingCalculator implements RatingCalculator {
    private final RatingDescriptor descriptor;

    protected AbstractRatingCalculator(GameDescriptor game, int id, String name, long initialValue,
            long initialCount, Set<RatingDescriptor.Flag> flags, String format, String unit, int weight) {
        descriptor = new RatingDescriptor(id, name, initialValue, initialCount, format, unit);
    }

    @Override
    public RatingDescriptor getDescriptor() {
        return descriptor;
    }
}
