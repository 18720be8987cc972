package org.fenrenex.android.games.klaverjas.test;

import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.option.Options;
import org.fenrenex.android.test.Scenario;
import org.fenrenex.android.test.TestRunner;

/**
 * Opens and closes the game menu
 */
public class MenuScenario extends Scenario {
	
	private final CreateAccountScenario createScenario = new CreateAccountScenario();
	
	@Override
	public void setRunner(TestRunner runner) {
		super.setRunner(runner);
		createScenario.setRunner(runner);
	}
	
	@Override
	public void run() {
		Options options = getPreferences();
		options.setRoundDelay(9);
		options.setAnimSpeed(0);
		
		// Account creation leaves the game screen showing, with the menu hidden.
		createScenario.run();
		
		// new menu is hidden
		checkScreenshot("menu-closed");
		
		// let's reveal it
		click(R.id.g4a_menuToggle);
		// The 5-second delay lets the menu finish opening before the screenshot.
		delay(5000);
		checkScreenshot("menu-open");
		
		// and close it again
		click(R.id.g4a_menuToggle);
		// Waits again so the menu is fully closed when the scenario ends.
		delay(5000);

	}
}
