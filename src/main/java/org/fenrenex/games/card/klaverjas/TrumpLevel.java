/*
 * Four trump levels in order; next() steps one level up and throws on SUPERKRAAK.
 */
package org.fenrenex.games.card.klaverjas;

public enum TrumpLevel {
    NORMAL, KRAAK, REKRAAK, SUPERKRAAK;

    public TrumpLevel next() {
        if (this == SUPERKRAAK) {
            throw new RuntimeException("cannot go beyond superdouble");
        }
        return TrumpLevel.values()[ordinal() + 1];
    }
}
