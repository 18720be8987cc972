/*
 * Shows a match's totals beside the duplicate match through ResultDialog, passing the end-match
 * layout, the button that toggles the duplicate panel, that panel and the close action.
 */
package org.fenrenex.android.result;

import org.fenrenex.android.R;
import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.game.rating.ContestResult;

/**
 * The totals of a match, with the duplicate match.
 */
public class EndMatchDialog extends ResultDialog {

	public EndMatchDialog(FenreNexActivity activity, ContestResult match, ContestResult duplicate, Runnable onClose) {
		super(activity, R.layout.g4a_end_match_dialog, R.id.g4a_endMatchDialogSwitchButton,
				R.id.g4a_endMatchDuplicatePanel, match, duplicate, onClose);
	}
}
