/*
 * Applies the skill rating's Elo-like step once per game of the match, in list order, and leaves
 * the match result unused.
 */
package org.fenrenex.game.rating;

import java.util.List;

import org.fenrenex.game.GameDescriptor;

/**
 * The skill rating taken over each game of the match.
 */
public class DetailSkillRating extends SkillRating {

    public DetailSkillRating(GameDescriptor game, int id, int initial, int factor) {
        super(game, id, "DetailSkill", initial, factor);
    }

    @Override
    public boolean update(Rating rating, ContestResult result, List<ContestResult> contextResults) {
        for (ContestResult game : contextResults)
            super.update(rating, game, contextResults);
        // The parent step always reports true, so a change is reported exactly when there was at
        // least one game.
        return !contextResults.isEmpty();
    }
}
