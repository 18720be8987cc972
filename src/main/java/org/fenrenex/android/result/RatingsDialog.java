/*
 * Builds one table row per rating calculator for the given variant, holding a label and the stored
 * rating formatted by the calculator's descriptor. Rows follow the order of the list, and an empty
 * list leaves the table empty. The close button dismisses the dialog.
 */
package org.fenrenex.android.result;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.List;

import org.fenrenex.android.R;
import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.view.GameDialog;
import org.fenrenex.game.GameVariant;
import org.fenrenex.game.rating.RatingCalculator;
import org.fenrenex.game.rating.RatingDescriptor;
import org.fenrenex.game.rating.RatingStore;

/**
 * The player's ratings of a variant, one row per calculator: its name and its value.
 */
public class RatingsDialog extends GameDialog {

	public RatingsDialog(FenreNexActivity activity, GameVariant variant, List<RatingCalculator> calculators) {
		super(activity, android.R.style.Theme_Panel);
		setContentView(R.layout.g4a_ratings_dialog);
		initLayout();
		TableLayout table = findViewById(R.id.g4a_ratingsTable);
		for (RatingCalculator calculator : calculators) {
			RatingDescriptor descriptor = calculator.getDescriptor();
			// The name from the strings rating_<name>, else as it is.
			int label = getContext().getResources().getIdentifier("rating_" + descriptor.getName(), "string",
					getContext().getPackageName());
			TableRow row = new TableRow(getContext());
			// getIdentifier returns 0 when no such string exists, and that is what falls back to
			// the raw name.
			row.addView(text(label != 0 ? getContext().getString(label) : descriptor.getName()));
			// Values are kept scaled by one million.
			row.addView(text(String.format(descriptor.getFormat(),
					RatingStore.getInstance().get(variant, descriptor).getValue() / 1e6) + descriptor.getUnit()));
			table.addView(row);
		}
		findViewById(R.id.g4a_closeButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private TextView text(String text) {
		TextView view = new TextView(getContext());
		view.setText(text);
		// Right padding of 32 px keeps the label and value columns apart.
		view.setPadding(0, 0, 32, 0);
		return view;
	}
}
