package org.fenrenex.android.login;

import android.view.View;

import java.util.function.Consumer;

import org.fenrenex.android.R;
import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.server.GameServer;

/**
 * The login choice at the start, which also offers to play offline and must be answered.
 */
public class LoginFirstDialog extends LoginChoiceDialog {

	public LoginFirstDialog(FenreNexActivity activity, GameServer server, Consumer<String> onLogin,
			Runnable onOffline) {
		super(activity, server, onLogin);
		setCancelable(false);
		View offline = findViewById(R.id.g4a_offline);
		offline.setVisibility(View.VISIBLE);
		offline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				onOffline.run();
			}
		});
	}
}
