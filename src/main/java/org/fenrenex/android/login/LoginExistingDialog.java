/*
 * Sets up the account dialog with the login layout, its name, password and button views, and a
 * request that logs in on the server. The server's answer is passed back as it is: null means
 * success, and then onLogin gets the name.
 */
package org.fenrenex.android.login;

import java.util.function.BiFunction;
import java.util.function.Consumer;

import org.fenrenex.android.R;
import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.server.GameServer;

/**
 * Logs in to an account the server has.
 */
public class LoginExistingDialog extends AccountDialog {

	public LoginExistingDialog(FenreNexActivity activity, GameServer server, Consumer<String> onLogin) {
		super(activity, R.layout.g4a_login_existing_dialog, R.id.g4a_loginExistingName,
				R.id.g4a_loginExistingPassword, R.id.g4a_loginButton, new BiFunction<String, String, String>() {
					@Override
					public String apply(String name, String password) {
						return server.login(name, password);
					}
				}, onLogin);
	}
}
