package org.fenrenex.game.rating;

import org.fenrenex.game.GameDescriptor;

/**
 * How much has been played. Ratings keep no time, so this counts the matches played.
 */
public class ActivityRating extends PlayCountRating {

    public ActivityRating(GameDescriptor game, int id) {
        super(game, id, "Activity");
    }
}
