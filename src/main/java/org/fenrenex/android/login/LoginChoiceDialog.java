/*
 * Shows the login choice and wires its two buttons. Each dismisses this dialog before opening the
 * chosen account dialog, create or log in, with the same server and onLogin. This dialog never
 * calls onLogin itself; the name reaches the caller only from the dialog it opens.
 */
package org.fenrenex.android.login;

import android.view.View;

import java.util.function.Consumer;

import org.fenrenex.android.R;
import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.view.GameDialog;
import org.fenrenex.server.GameServer;

/**
 * Asks whether to create an account or log in to one, closes and opens the dialog for that.
 */
public class LoginChoiceDialog extends GameDialog {

	public LoginChoiceDialog(FenreNexActivity activity, GameServer server, Consumer<String> onLogin) {
		super(activity, android.R.style.Theme_Panel);
		setContentView(R.layout.g4a_login_choice_dialog);
		initLayout();
		findViewById(R.id.g4a_selectLoginNew).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed first, so only the account dialog stays on screen.
				dismiss();
				new CreateAccountDialog(activity, server, onLogin).show();
			}
		});
		findViewById(R.id.g4a_selectLoginExisting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				new LoginExistingDialog(activity, server, onLogin).show();
			}
		});
	}
}
