/*
 * Sets up the account dialog with the create-account layout, its name, password and button views,
 * and a request that asks the server to create the account. The server's answer is passed back as
 * it is: null means success, and then onLogin gets the name.
 */
package org.fenrenex.android.login;

import java.util.function.BiFunction;
import java.util.function.Consumer;

import org.fenrenex.android.R;
import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.server.GameServer;

/**
 * Creates an account on the server and logs in to it.
 */
public class CreateAccountDialog extends AccountDialog {

	public CreateAccountDialog(FenreNexActivity activity, GameServer server, Consumer<String> onLogin) {
		super(activity, R.layout.g4a_create_account_dialog, R.id.g4a_createAccountName,
				R.id.g4a_createAccountPassword, R.id.g4a_createButton, new BiFunction<String, String, String>() {
					@Override
					public String apply(String name, String password) {
						return server.createAccount(name, password);
					}
				}, onLogin);
	}
}
