/*
 * Starts both sliders at the stored animation speed and round delay, which default to 5 through
 * Options. Accept writes both back and closes the dialog. Options reads the preferences anew on
 * every call, so durations and delays that use these values change from the next call on, with no
 * restart.
 */
package org.fenrenex.android.option;

import android.view.View;
import android.widget.SeekBar;

import org.fenrenex.android.R;
import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.view.GameDialog;

/**
 * Sliders for animation speed and round delay, 0 to 9; accept saves both into the options, cancel
 * saves nothing.
 */
public class InterfaceSettingsDialog extends GameDialog {

	public InterfaceSettingsDialog(FenreNexActivity activity, Options options) {
		super(activity, android.R.style.Theme_Panel);
		setContentView(R.layout.g4a_interface_settings_dialog);
		initLayout();
		SeekBar animSpeed = findViewById(R.id.g4a_animSpeedBar);
		SeekBar roundDelay = findViewById(R.id.g4a_roundDelayBar);
		animSpeed.setProgress(options.getAnimSpeed());
		roundDelay.setProgress(options.getRoundDelay());
		findViewById(R.id.g4a_acceptButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each setter applies its own preference edit.
				options.setAnimSpeed(animSpeed.getProgress());
				options.setRoundDelay(roundDelay.getProgress());
				dismiss();
			}
		});
	}
}
