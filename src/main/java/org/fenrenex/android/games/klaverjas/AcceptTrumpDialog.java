package org.fenrenex.android.games.klaverjas;

import android.view.View;
import android.widget.TextView;

import java.util.function.Consumer;

import org.fenrenex.android.R;
import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.view.GameDialog;
import org.fenrenex.card.Suit;

/**
 * Asks whether to play with the offered suit as trump; either button closes it and answers.
 */
public class AcceptTrumpDialog extends GameDialog {

	public AcceptTrumpDialog(FenreNexActivity activity, Suit offered, Consumer<Boolean> onAnswer) {
		super(activity, android.R.style.Theme_Panel);
		// The game waits for the answer, so only the buttons close it.
		setCancelable(false);
		setContentView(R.layout.g4a_accept_trump_dialog);
		initLayout();
		int suit = getContext().getResources().getIdentifier("suit_" + offered.name(), "string",
				getContext().getPackageName());
		((TextView) findViewById(R.id.g4a_acceptTrumpText))
				.setText(getContext().getString(R.string.acceptTrumpText, getContext().getString(suit)));
		findViewById(R.id.acceptButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				onAnswer.accept(true);
			}
		});
		findViewById(R.id.rejectButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				onAnswer.accept(false);
			}
		});
	}
}
