package org.fenrenex.game.model;

/**
 * A game's state, split into the hidden part, the public part and one private part per seat.
 */
public interface GameModel<H extends HiddenModelImpl, P extends PublicModelImpl, Q extends PrivateModelImpl> {
	P getPublicModel();
}
