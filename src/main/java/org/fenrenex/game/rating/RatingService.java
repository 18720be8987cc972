/*
 * Declares lookups of ratings, rating values and rating descriptors, keyed by game id and variant
 * or by rating id. It also declares computing a set of ratings from one match result plus a list
 * of earlier match results.
 */
package org.fenrenex.game.rating;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.fenrenex.match.MatchResult;
import org.fenrenex.shared.variant.VariantKey;

/**
 * Looks up ratings and their descriptors, and computes ratings from match results.
 */
public interface RatingService {
    Map<Long, Integer> getRatingValues(long gameId, VariantKey variant);

    Map<Long, Rating> getRatings(long gameId, VariantKey variant, boolean numberOfPlayers);

    Set<Long> getRatedIds();

    Set<Rating> computeRatings(long gameId, VariantKey variant, MatchResult match, List<MatchResult> matchHistory);

    int getRatingValue(long gameId, VariantKey variant);

    List<RatingDescriptor> getDescriptors(long gameId);

    RatingDescriptor getDescriptor(long ratingId);
}
