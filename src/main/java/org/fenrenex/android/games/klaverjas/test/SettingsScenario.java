/*
 * Creates an account and opens settings from the menu. It views the game settings and cancels
 * them. It then opens the interface settings, sets animation speed to 9 and round delay to 0,
 * accepts, and checks both values in the stored preferences.
 */
package org.fenrenex.android.games.klaverjas.test;

import junit.framework.Assert;

import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.option.InterfaceSettingsDialog;
import org.fenrenex.android.option.Options;
import org.fenrenex.android.option.OptionsDialog;
import org.fenrenex.android.option.SettingsDialog;
import org.fenrenex.android.test.Scenario;
import org.fenrenex.android.test.TestRunner;

/**
 * Opens the settings dialogs and adjusts the interface sliders
 */
public class SettingsScenario extends Scenario {
	
	private final CreateAccountScenario createScenario = new CreateAccountScenario();
	
	@Override
	public void setRunner(TestRunner runner) {
		super.setRunner(runner);
		createScenario.setRunner(runner);
	}
	
	@Override
	public void run() {
		createScenario.run();
		
		click(R.id.g4a_menuToggle);
		delay(5000);
		
		click(R.id.g4a_menuSettings);
		waitForDialog(SettingsDialog.class);
		checkScreenshot("settings");
		
		click(R.id.g4a_gameSettingsButton);
		waitForDialog(OptionsDialog.class);
		checkScreenshot("game-settings");
		
		// Cancelling closes the game settings, so the menu's settings item is clicked again.
		cancelDialog();
		
		click(R.id.g4a_menuSettings);
		waitForDialog(SettingsDialog.class);
		
		click(R.id.g4a_interfaceSettingsButton);
		waitForDialog(InterfaceSettingsDialog.class);
		checkScreenshot("interface-settings");
		
		// set slider values
		
		setProgress(R.id.g4a_animSpeedBar, 9);
		// The values 9 and 0 are the opposite of what other scenarios store, so the assertions
		// below show a real change.
		setProgress(R.id.g4a_roundDelayBar, 0);
		checkScreenshot("slider-adjust");

		click(R.id.g4a_acceptButton);
		waitForDialogDismiss();
		
		Options options = getPreferences();
		// Preferences are read after the dialog has closed, so these checks confirm that accepting
		// stored the slider values.
		Assert.assertEquals(0, options.getRoundDelay());
		Assert.assertEquals(9, options.getAnimSpeed());
	}
}
