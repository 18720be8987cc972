/*
 * Logs in as admin and opens the second menu item. It asks to load game 42, then checks that the
 * load-failed dialog appears and closes it.
 */
package org.fenrenex.android.games.klaverjas.test;

import org.fenrenex.android.card.SuitDialog;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.test.Scenario;
import org.fenrenex.android.test.TestRunner;
import org.fenrenex.android.view.InputDialog;

public class LoadGameFailedScenario extends Scenario {
	/**
	 * Nested login flow; setRunner passes it this scenario's runner.
	 */
	private final LoginScenario loginScenario = new LoginScenario();
	
	@Override
	public void setRunner(TestRunner runner) {
		super.setRunner(runner);
		loginScenario.setRunner(runner);
	}
	
	@Override
	public void run() {
		loginScenario.run("admin", "testpwd");
		waitForDialog(SuitDialog.class);
		openMenu();
		selectMenuItem(1);
		
		waitForDialog(InputDialog.class, R.id.g4a_loadGameDialog);
		checkScreenshot("load-dialog");
		// The test expects game 42 not to load, because the next step waits for the failure
		// dialog.
		enterText(R.id.g4a_loadGameDialogInput, "42");
		click(R.id.g4a_dialogButton0);

		waitForDialog(InputDialog.class, R.id.g4a_loadGameFailedDialog);
		checkScreenshot("load-failed");
		click(R.id.g4a_dialogButton0);
	}
}
