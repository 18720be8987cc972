package org.fenrenex.game.view;

/**
 * Asked to bring a seat's hand into focus.
 */
public interface HandFocusListener {
	void focusHand(int seat);
}
