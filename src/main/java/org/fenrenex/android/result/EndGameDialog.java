/*
 * Shows a hand's result beside its duplicate through ResultDialog, passing the end-game layout,
 * the button that toggles the duplicate panel, that panel and the close action.
 */
package org.fenrenex.android.result;

import org.fenrenex.android.R;
import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.game.rating.ContestResult;

/**
 * The result of a hand, with the duplicate hand.
 */
public class EndGameDialog extends ResultDialog {

	public EndGameDialog(FenreNexActivity activity, ContestResult result, ContestResult duplicate, Runnable onClose) {
		super(activity, R.layout.g4a_end_game_dialog, R.id.g4a_endGameDialogSwitchButton,
				R.id.g4a_endGameDuplicatePanel, result, duplicate, onClose);
	}
}
