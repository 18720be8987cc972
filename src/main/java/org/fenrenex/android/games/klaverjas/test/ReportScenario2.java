/*
 * Logs in as admin and plays the same fixed two-game match as the play scenario. From the
 * end-match state it opens the report screen, reviews the replay and cancels back to the game. It
 * then repeats the report-and-replay path once more. Each step waits for the activity or view it
 * expects before clicking, so the order of screens is part of what the test covers.
 */
package org.fenrenex.android.games.klaverjas.test;

import org.fenrenex.android.card.SuitDialog;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.option.Options;
import org.fenrenex.android.play.GamePlayActivity;
import org.fenrenex.android.report.ReplayActivity;
import org.fenrenex.android.report.ReportActivity;
import org.fenrenex.android.result.EndGameDialog;
import org.fenrenex.android.result.EndMatchDialog;
import org.fenrenex.android.test.TestRunner;
import org.fenrenex.card.Card;
import org.fenrenex.game.test.GameAction;
import org.fenrenex.games.card.klaverjas.KlaverjasGame2;

/**
 * Opens the report screen after a match and reviews the replay
 */
public class ReportScenario2 extends KlaverjasScenario {

	private final LoginScenario loginScenario = new LoginScenario();
	
	@Override
	public void setRunner(TestRunner runner) {
		super.setRunner(runner);
		loginScenario.setRunner(runner);
	}
	
	@Override
	public void run() {
		// this lets us fly through the move quickly
		KlaverjasGame2.quickMode = true;

		Options options = getPreferences();
		options.setRoundDelay(9);
		options.setAnimSpeed(0);
		
		loginScenario.run("admin", "testpwd");
		waitForDialog(SuitDialog.class);
		// Spades is chosen as trump before any card is dragged.
		click(R.id.g4a_selectSpadesButton);
		waitForDialogDismiss();

		// following are same moves as in PlayGameScenario
		
		waitForGame();
		waitMove();
		
		playCard(Card.GAME1_TRICK1);
		waitMove();
		
		playCard(Card.GAME1_TRICK2);
		waitMove();
		
		playCard(Card.GAME1_TRICK3);
		waitMove();
		
		playCard(Card.GAME1_TRICK4);
		waitMove();
		checkScreenshot("halfway");
		
		playCard(Card.GAME1_TRICK5);
		waitMove();
		
		playCard(Card.GAME1_TRICK6);
		waitMove();
		
		playCard(Card.GAME1_TRICK7);
		waitMove();
		
		playCard(Card.GAME1_TRICK8);
		waitForDialog(EndGameDialog.class);
		
		click(R.id.g4a_closeButton);
		waitForDialogDismiss();

		waitForInitiative(GameAction.CONTINUE);
		waitMove();
		
		playCard(Card.GAME2_TRICK1);
		waitMove();
		
		playCard(Card.GAME2_TRICK2);
		waitMove();
		
		playCard(Card.GAME2_TRICK3);
		waitMove();
		
		playCard(Card.GAME2_TRICK4);
		waitMove();
		
		playCard(Card.GAME2_TRICK5);
		waitMove();
		
		playCard(Card.GAME2_TRICK6);
		waitMove();
		
		playCard(Card.GAME2_TRICK7);
		waitMove();
		playCard(Card.GAME2_TRICK8);
		waitForDialog(EndGameDialog.class);

		click(R.id.g4a_closeButton);
		waitForDialogDismiss();

		waitForDialog(EndMatchDialog.class);
		
		checkScreenshot("end-match");
		
		openMenu();
		// Menu item 0 leads to the report screen, which is awaited next.
		selectMenuItem(0);
		waitForActivity(ReportActivity.class);
		// The review button is clicked only once the report form is shown.
		waitForView(R.id.g4a_reportForm);
		click(R.id.g4a_reportReviewGame);
		waitForActivity(ReplayActivity.class);
		
		checkScreenshot("replay");
		
		click(R.id.g4a_replayClose);
		// Closing the replay returns to the report screen.
		waitForActivity(ReportActivity.class);
		
		// should go back to end-match dialog
		click(R.id.g4a_cancelButton);
		// Cancelling the report returns to the game play activity.
		waitForActivity(GamePlayActivity.class);
		
		// from end-match dialog it should pop up suit selection
		waitForDialog(SuitDialog.class);
		
		// The second pass repeats the report and replay path from the suit-dialog state.
		openMenu();
		selectMenuItem(0);
		waitForActivity(ReportActivity.class);
		waitForView(R.id.g4a_reportForm);
		click(R.id.g4a_reportReviewGame);
		waitForActivity(ReplayActivity.class);
		
		checkScreenshot("replay2");
		
		// Quick mode is a process-wide static, cleared as the last step.
		KlaverjasGame2.quickMode = false;
	}

	
}
