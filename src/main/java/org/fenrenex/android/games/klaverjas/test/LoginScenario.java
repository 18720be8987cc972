/*
 * Drives the first-run dialogs to log in with an existing account: it closes the welcome dialog,
 * accepts the options, chooses the existing login, enters name and password, then waits for the
 * game.
 */
package org.fenrenex.android.games.klaverjas.test;

import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.login.LoginChoiceDialog;
import org.fenrenex.android.login.LoginExistingDialog;
import org.fenrenex.android.option.OptionsDialog;
import org.fenrenex.android.test.Scenario;
import org.fenrenex.android.view.WelcomeDialog;

public class LoginScenario extends Scenario {
	@Override
	public void run() {
		// The no-argument run uses the fixed account player with password testpwd.
		run("player", "testpwd");
	}

	/**
	 * Other scenarios call this overload with their own credentials after passing it their runner.
	 */
	public void run(String username, String password) {
		waitForDialog(WelcomeDialog.class);
		click(R.id.g4a_closeButton);
		
		waitForDialog(OptionsDialog.class);
		click(R.id.g4a_acceptButton);
		
		waitForDialog(LoginChoiceDialog.class);
		checkScreenshot("select-login");
		click(R.id.g4a_selectLoginExisting);
		
		waitForDialog(LoginExistingDialog.class);
		checkScreenshot("login-existing");
		enterText(R.id.g4a_loginExistingName, username);
		enterText(R.id.g4a_loginExistingPassword, password);
		click(R.id.g4a_loginButton);
		
		waitForGame();
	}
}
