/*
 * UI test that starts without an account and chooses to play offline. From the menu it then
 * creates an account and logs in to that account again, taking a screenshot at each dialog. Each
 * step waits for the expected dialog before clicking, so the waits and clicks must follow the
 * order in which the app shows its dialogs.
 */
package org.fenrenex.android.games.klaverjas.test;

import org.fenrenex.android.card.SuitDialog;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.login.CreateAccountDialog;
import org.fenrenex.android.login.LoginChoiceDialog;
import org.fenrenex.android.login.LoginExistingDialog;
import org.fenrenex.android.login.LoginFirstDialog;
import org.fenrenex.android.option.Options;
import org.fenrenex.android.option.OptionsDialog;
import org.fenrenex.android.test.TestRunner;
import org.fenrenex.android.view.WelcomeDialog;

/**
 * Starts offline, creates a new account and logs in to it again
 */
public class AccountSwitchScenario extends KlaverjasScenario {
	
	private final CreateAccountScenario createScenario = new CreateAccountScenario();
	
	/**
	 * The nested create-account scenario gets the same runner, so both drive one app instance.
	 */
	@Override
	public void setRunner(TestRunner runner) {
		super.setRunner(runner);
		createScenario.setRunner(runner);
	}
	
	@Override
	public void run() {
		Options options = getPreferences();
		// Round delay 9 and animation speed 0 are written to the preferences before the first
		// dialog appears.
		options.setRoundDelay(9);
		options.setAnimSpeed(0);
		
		waitForDialog(WelcomeDialog.class);
		click(R.id.g4a_closeButton);
		
		waitForDialog(OptionsDialog.class);
		click(R.id.g4a_acceptButton);
		
		waitForDialog(LoginFirstDialog.class);
		click(R.id.g4a_offline);
		checkScreenshot("select-login-first");
		
		waitForDialog(SuitDialog.class);
		click(R.id.g4a_selectSpadesButton);
		// The next screenshot is taken only after the suit dialog has gone.
		waitForDialogDismiss();

		checkScreenshot("offline");
		
		click(R.id.g4a_menuToggle);
		// Five seconds give the menu time to open before its account item is clicked.
		delay(5000);
		
		click(R.id.g4a_menuAccount);
		waitForDialog(LoginChoiceDialog.class);
		checkScreenshot("select-login");
		
		click(R.id.g4a_selectLoginNew);

		waitForDialog(CreateAccountDialog.class);
		enterText(R.id.g4a_createAccountName, "testplayer");
		enterText(R.id.g4a_createAccountPassword, "testpwd");
		checkScreenshot("create-account");
		
		click(R.id.g4a_createButton);
		// Creating the account leads straight into a new trump-suit choice.
		waitForDialog(SuitDialog.class);
		checkScreenshot("select-suit");
		
		click(R.id.g4a_selectSpadesButton);
		waitForDialogDismiss();

		click(R.id.g4a_menuAccount);
		waitForDialog(LoginChoiceDialog.class);
		checkScreenshot("select-login-third");

		click(R.id.g4a_selectLoginExisting);
		waitForDialog(LoginExistingDialog.class);
		enterText(R.id.g4a_loginExistingName, "testplayer");
		enterText(R.id.g4a_loginExistingPassword, "testpwd");
		checkScreenshot("login-dialog");
		
		click(R.id.g4a_loginButton);
		waitForDialogDismiss();
		// The run ends once the game of the logged-in account has loaded and the player holds the
		// initiative.
		waitForGame();
		waitForInitiative();

	}

}
