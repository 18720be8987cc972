package org.fenrenex.android.result;

import android.view.View;
import android.widget.TextView;

import org.fenrenex.android.R;
import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.view.GameDialog;
import org.fenrenex.game.rating.ContestResult;

/**
 * Shows the points of a result, us (team 0) against them (team 1); the switch button shows the
 * duplicate: the same deals played by robots in our seat, and whether we did better. Close runs
 * what comes next.
 */
abstract class ResultDialog extends GameDialog {

	ResultDialog(FenreNexActivity activity, int layout, int switchId, int panelId, ContestResult result,
			ContestResult duplicate, Runnable onClose) {
		super(activity, android.R.style.Theme_Panel);
		setCancelable(false);
		setContentView(layout);
		initLayout();
		((TextView) findViewById(R.id.g4a_resultScores)).setText(scores(result));
		((TextView) findViewById(R.id.g4a_duplicateScores)).setText(scores(duplicate));
		((TextView) findViewById(R.id.g4a_duplicateOutcome)).setText(getContext().getResources()
				.getStringArray(R.array.duplicateOutcomes)[result.getOutcome(duplicate, 0).ordinal()]);
		View panel = findViewById(panelId);
		findViewById(switchId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				panel.setVisibility(panel.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
			}
		});
		findViewById(R.id.g4a_closeButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				onClose.run();
			}
		});
	}

	private String scores(ContestResult result) {
		// Scores are kept scaled by one million.
		return getContext().getString(R.string.scores, result.getScore(0) / 1000000, result.getScore(1) / 1000000);
	}
}
