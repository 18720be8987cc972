package org.fenrenex.games.card.klaverjas;

/**
 * The phases of a hand, in game-flow order.
 */
public enum KlaverjasState {
	ACCEPT_TRUMP, SELECT_TRUMP, ACCEPT_DOUBLE, ACCEPT_HAND_MELD, PLAY
}
