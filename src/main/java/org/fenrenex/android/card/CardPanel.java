/*
 * Game panel that holds a card table view, returns it with its own type, and turns each hand-focus
 * request into an animated focus of that hand in the view.
 */
package org.fenrenex.android.card;

import org.fenrenex.android.GamePanel;
import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.config.Settings;
import org.fenrenex.game.view.HandFocusListener;

public class CardPanel<T extends CardTableView> extends GamePanel<T> implements HandFocusListener {

	public CardPanel(FenreNexActivity activity, Settings settings, T content) {
		super(activity, settings, content);
	}

	public T getContent() {
		return getComponent();
	}
	
	@Override
	public void focusHand(int index) {
		getContent().focusHandAnimated(index);
	}
	
}
