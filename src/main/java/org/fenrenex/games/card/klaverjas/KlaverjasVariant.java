/*
 * Lists the six klaverjas rule variants, each with four players, and groups them through the
 * Rotterdams, Kraken and Utrechts predicates.
 */
package org.fenrenex.games.card.klaverjas;

import org.fenrenex.game.GameVariant;
import org.fenrenex.util.TypeVersion;

/**
 * The enum describing the Klaverjas rules variants.
 *
 */
@TypeVersion(value = 2 << 7)
public enum KlaverjasVariant implements GameVariant {
    AMSTERDAMS_UTRECHTS, AMSTERDAMS_NON_UTRECHTS, ROTTERDAMS_UTRECHTS, ROTTERDAMS_NON_UTRECHTS, KRAKEN, KRAKEN_DOUBLE_SPADES;

    @Override
    public long getId() {
        // The id depends on ordinal, so reordering the constants changes the ids.
        // ROTTERDAMS_UTRECHTS, with ordinal 2, gives the base plus 131072.
        return (ordinal() << 16) + 8218770656515325952L;
    }

    public boolean isRotterdams() {
        return this == ROTTERDAMS_UTRECHTS || this == ROTTERDAMS_NON_UTRECHTS;
    }

    public boolean mustAlwaysTrump() {
        return isRotterdams();
    }

    public boolean isKraken() {
        return this == KRAKEN || this == KRAKEN_DOUBLE_SPADES;
    }

    /**
     * Both Kraken variants count as Utrechts.
     */
    public boolean isUtrechts() {
        return this == AMSTERDAMS_UTRECHTS || this == ROTTERDAMS_UTRECHTS
                || this == KRAKEN || this == KRAKEN_DOUBLE_SPADES;
    }

    @Override
    public int getPlayerCount() {
        return 4;
    }
}
