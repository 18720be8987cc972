package org.fenrenex.android.view;

import android.view.View;

import org.fenrenex.android.R;
import org.fenrenex.android.activity.FenreNexActivity;

/**
 * Greets the player when the app starts; its close button goes on to what follows.
 */
public class WelcomeDialog extends GameDialog {

	public WelcomeDialog(FenreNexActivity activity, Runnable onClose) {
		super(activity, android.R.style.Theme_Panel);
		// Only the close button goes on, so the start cannot get stuck.
		setCancelable(false);
		setContentView(R.layout.g4a_welcome_dialog);
		initLayout();
		findViewById(R.id.g4a_closeButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				onClose.run();
			}
		});
	}
}
