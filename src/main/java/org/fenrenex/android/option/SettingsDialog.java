/*
 * Shows two buttons, each of which closes this dialog and then runs the caller's action for game
 * settings or interface settings. The dialog keeps no state; what comes next is up to those
 * Runnables, and any dialog they open does not appear over this one.
 */
package org.fenrenex.android.option;

import android.view.View;

import org.fenrenex.android.R;
import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.view.GameDialog;

/**
 * Offers the game options and the interface settings; either button closes this dialog first.
 */
public class SettingsDialog extends GameDialog {

	public SettingsDialog(FenreNexActivity activity, Runnable onGameSettings, Runnable onInterfaceSettings) {
		super(activity, android.R.style.Theme_Panel);
		setContentView(R.layout.g4a_settings_dialog);
		initLayout();
		findViewById(R.id.g4a_gameSettingsButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				onGameSettings.run();
			}
		});
		findViewById(R.id.g4a_interfaceSettingsButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				onInterfaceSettings.run();
			}
		});
	}
}
