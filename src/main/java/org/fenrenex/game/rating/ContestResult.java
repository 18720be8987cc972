package org.fenrenex.game.rating;

import java.io.Serializable;

/**
 * The result of one game or one match, with a score per side.
 */
public interface ContestResult extends Serializable {
    int getPlayerCount();

    long getScore(int player);

    /**
     * Compares the scores of two sides of this result.
     */
    Outcome getOutcome(int player, int other);

    /**
     * Compares how the side did here with how it did in another result of the same deal.
     */
    Outcome getOutcome(ContestResult result, int player);
}
