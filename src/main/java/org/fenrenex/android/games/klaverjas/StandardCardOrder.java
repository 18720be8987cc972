/*
 * Card order for seat 0 while no trump is set. Suits follow enum order, reduced to -1, 0 or 1, and
 * faces sort by KlaverjasRules.plainRank, highest first, since a's rank is subtracted from b's.
 */
package org.fenrenex.android.games.klaverjas;

import org.fenrenex.card.CardComparator;
import org.fenrenex.card.Face;
import org.fenrenex.card.Suit;
import org.fenrenex.games.card.klaverjas.KlaverjasRules;

public class StandardCardOrder extends CardComparator {
    @Override
    public int compareSuits(Suit a, Suit b) {
        int result = (a.ordinal() - b.ordinal());
        if (result < 0) {
            result = -1;
        } else if (result > 0) {
            result = 1;
        }
        return result;
    }

    @Override
    public int compareFaces(Face a, Face b) {
        return Integer.signum(KlaverjasRules.plainRank[b.ordinal()] - KlaverjasRules.plainRank[a.ordinal()]);
    }
}
