/*
 * Reports whether the selected variant drops the Utrechts rule. It is true only for the two
 * NON_UTRECHTS variants and false for the other four, both Kraken variants included.
 */
package org.fenrenex.games.card.klaverjas;

import org.fenrenex.game.option.VariantOptions;

public class KlaverjasOptions extends VariantOptions<KlaverjasVariant> {
    private static final long serialVersionUID = 124336568616369808L;

    public boolean isNonUtrechts() {
        switch (getVariant()) {
            case AMSTERDAMS_NON_UTRECHTS:
            case ROTTERDAMS_NON_UTRECHTS:
                return true;
        }
        return false;
    }
}
