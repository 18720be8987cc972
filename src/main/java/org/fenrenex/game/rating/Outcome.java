package org.fenrenex.game.rating;

/**
 * How one side fared against another.
 */
public enum Outcome {
    WIN, LOSS, TIE
}
