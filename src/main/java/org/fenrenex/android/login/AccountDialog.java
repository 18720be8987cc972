package org.fenrenex.android.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.function.BiFunction;
import java.util.function.Consumer;

import org.fenrenex.android.R;
import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.view.GameDialog;

/**
 * Sends a name and a password to the server. A refusal is shown in the dialog, which stays; on
 * success the dialog closes and passes the name on.
 */
abstract class AccountDialog extends GameDialog {

	/**
	 * The request returns null on success, else the reason of refusal.
	 */
	AccountDialog(FenreNexActivity activity, int layout, int nameId, int passwordId, int buttonId,
			BiFunction<String, String, String> request, Consumer<String> onLogin) {
		super(activity, android.R.style.Theme_Panel);
		setContentView(layout);
		initLayout();
		EditText name = findViewById(nameId);
		EditText password = findViewById(passwordId);
		TextView message = findViewById(R.id.g4a_accountMessage);
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String refusal = request.apply(name.getText().toString(), password.getText().toString());
				if (refusal != null) {
					message.setText(refusal);
				} else {
					dismiss();
					onLogin.accept(name.getText().toString());
				}
			}
		});
	}
}
