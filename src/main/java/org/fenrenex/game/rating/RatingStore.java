package org.fenrenex.game.rating;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.fenrenex.game.GameVariant;

/**
 * The ratings of this app, per variant and rating id, kept in memory.
 */
public class RatingStore {
    private static final RatingStore INSTANCE = new RatingStore();

    private final Map<String, Rating> ratings = new HashMap<>();

    public static RatingStore getInstance() {
        return INSTANCE;
    }

    /**
     * Feeds one match and the games of that match to every calculator.
     */
    public synchronized void update(List<RatingCalculator> calculators, GameVariant variant, ContestResult match,
            List<ContestResult> games) {
        for (RatingCalculator calculator : calculators)
            calculator.update(get(variant, calculator.getDescriptor()), match, games);
    }

    /**
     * The variant's rating, a new one at the descriptor's initial value if there is none yet.
     */
    public synchronized Rating get(GameVariant variant, RatingDescriptor descriptor) {
        return ratings.computeIfAbsent(variant.getId() + ":" + descriptor.getId(),
                new Function<String, Rating>() {
                    @Override
                    public Rating apply(String key) {
                        return new Rating(descriptor.getInitialValue(), descriptor.getInitialCount());
                    }
                });
    }
}
