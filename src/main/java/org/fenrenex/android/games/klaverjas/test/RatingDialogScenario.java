package org.fenrenex.android.games.klaverjas.test;

import org.fenrenex.android.card.SuitDialog;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.result.RatingsDialog;
import org.fenrenex.android.test.Scenario;
import org.fenrenex.android.test.TestRunner;

/**
 * Verify behaviour of the rating dialog after a game
 */
public class RatingDialogScenario extends Scenario {

	private final PlayGameScenario playGameScenario = new PlayGameScenario();
	
	@Override
	public void setRunner(TestRunner runner) {
		super.setRunner(runner);
		playGameScenario.setRunner(runner);
	}
	
	@Override
	public void run() {
		// Plays the full match, which leaves the end-match dialog open and quickMode reset to
		// false.
		playGameScenario.run();
		
		// close the end-match dialog
		click(R.id.g4a_closeButton);
		waitForDialogDismiss();
		
		// this should pop up suit-select
		waitForDialog(SuitDialog.class);
		click(R.id.g4a_selectSpadesButton);
		waitForDialogDismiss();
		
		// back to menu
		click(R.id.g4a_menuToggle);
		// The delay lets the menu open before the ratings item is clicked.
		delay(5000);
		
		// rating dialog
		click(R.id.g4a_menuRatings);
		// The ratings dialog must be open before its screenshot is taken.
		waitForDialog(RatingsDialog.class);
		checkScreenshot("ratings");
		
		click(R.id.g4a_closeButton);
		waitForDialogDismiss();
	}
}
