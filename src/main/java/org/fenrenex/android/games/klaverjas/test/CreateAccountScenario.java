package org.fenrenex.android.games.klaverjas.test;

import org.fenrenex.android.card.SuitDialog;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.login.CreateAccountDialog;
import org.fenrenex.android.login.LoginChoiceDialog;
import org.fenrenex.android.option.OptionsDialog;
import org.fenrenex.android.test.Scenario;
import org.fenrenex.android.view.WelcomeDialog;

/**
 * Starts the app as a new user who creates an account and chooses spades as trump. It ends on the
 * game screen with the menu hidden.
 */
public class CreateAccountScenario extends Scenario {

	@Override
	public void run() {
		waitForDialog(WelcomeDialog.class);
		click(R.id.g4a_closeButton);

		waitForDialog(OptionsDialog.class);
		click(R.id.g4a_acceptButton);

		waitForDialog(LoginChoiceDialog.class);
		click(R.id.g4a_selectLoginNew);

		waitForDialog(CreateAccountDialog.class);
		enterText(R.id.g4a_createAccountName, "newplayer");
		enterText(R.id.g4a_createAccountPassword, "newpwd");
		click(R.id.g4a_createButton);

		waitForDialog(SuitDialog.class);
		click(R.id.g4a_selectSpadesButton);
		waitForDialogDismiss();
	}
}
