/*
 * Creates an account, then plays a full two-game match through the UI, dragging a fixed card for
 * each of the eight tricks of both games. It takes screenshots of the end-game and end-match
 * dialogs, each in normal and duplicate form. The Card constants only fit the hands dealt in this
 * flow. Quick mode is a static field on KlaverjasGame2 shared by the whole process; it is set at
 * the start and set back to false as the last step.
 */
package org.fenrenex.android.games.klaverjas.test;

import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.option.Options;
import org.fenrenex.android.result.EndGameDialog;
import org.fenrenex.android.result.EndMatchDialog;
import org.fenrenex.android.test.TestRunner;
import org.fenrenex.card.Card;
import org.fenrenex.game.test.GameAction;
import org.fenrenex.games.card.klaverjas.KlaverjasGame2;

/**
 * Plays a fixed scenario with two complete games in quick mode.
 */
public class PlayGameScenario extends KlaverjasScenario {

	private final CreateAccountScenario createScenario = new CreateAccountScenario();
	
	@Override
	public void setRunner(TestRunner runner) {
		super.setRunner(runner);
		createScenario.setRunner(runner);
	}
	
	@Override
	public void run() {
		// this lets us fly through the move quickly
		KlaverjasGame2.quickMode = true;

		Options options = getPreferences();
		options.setRoundDelay(9);
		options.setAnimSpeed(0);
		
		createScenario.run();
		waitForGame();
		checkScreenshot("game-start");
		// A waitMove between cards keeps each drag in step with the moves of the other seats.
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
		// The eighth trick ends the game, so the end-game dialog is awaited instead of another
		// move.
		waitForDialog(EndGameDialog.class);
		checkScreenshot("end-game");
		
		// switch to duplicate game
		click(R.id.g4a_endGameDialogSwitchButton);
		waitForView(R.id.g4a_endGameDuplicatePanel);
		checkScreenshot("duplicate-game");
		
		// close the end-game dialog
		click(R.id.g4a_closeButton);
		waitForDialogDismiss();

		// The second game's play is awaited only after the CONTINUE action is offered.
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
		checkScreenshot("end-game-2");

		click(R.id.g4a_closeButton);
		waitForDialogDismiss();

		// Closing the second end-game dialog leads to the end-match dialog.
		waitForDialog(EndMatchDialog.class);
		checkScreenshot("end-match");
		
		// switch to duplicate match
		click(R.id.g4a_endMatchDialogSwitchButton);
		waitForView(R.id.g4a_endMatchDuplicatePanel);
		checkScreenshot("duplicate-match");
		
		// Quick mode is a static flag, so it is cleared for whatever runs next in the process.
		KlaverjasGame2.quickMode = false;
	}

}
