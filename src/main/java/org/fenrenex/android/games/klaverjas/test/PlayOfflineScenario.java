/*
 * Plays the same two-game match as the account-based play scenario, but offline. It passes the
 * welcome, options and login-first dialogs, picks spades, then drags the fixed card for each of
 * the sixteen tricks. It ends on the end-match dialog. The static quick mode on KlaverjasGame2 is
 * switched on first and cleared as the last step.
 */
package org.fenrenex.android.games.klaverjas.test;

import org.fenrenex.android.card.SuitDialog;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.login.LoginFirstDialog;
import org.fenrenex.android.option.Options;
import org.fenrenex.android.option.OptionsDialog;
import org.fenrenex.android.result.EndGameDialog;
import org.fenrenex.android.result.EndMatchDialog;
import org.fenrenex.android.test.TestRunner;
import org.fenrenex.android.view.WelcomeDialog;
import org.fenrenex.card.Card;
import org.fenrenex.game.test.GameAction;
import org.fenrenex.games.card.klaverjas.KlaverjasGame2;

/**
 * Plays a fixed offline scenario with two complete games
 * in quick mode.
 */
public class PlayOfflineScenario extends KlaverjasScenario {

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
		// Preferences are set before the first dialog, ahead of the game they affect.
		options.setRoundDelay(9);
		options.setAnimSpeed(0);
		
		waitForDialog(WelcomeDialog.class);
		click(R.id.g4a_closeButton);
		
		waitForDialog(OptionsDialog.class);
		checkScreenshot("options");
		click(R.id.g4a_acceptButton);
		
		waitForDialog(LoginFirstDialog.class);
		// Choosing offline skips the login, and the suit dialog follows.
		click(R.id.g4a_offline);
			
		waitForDialog(SuitDialog.class);
		click(R.id.g4a_selectSpadesButton);
		waitForDialogDismiss();

		// The first card is dragged only after the game has loaded and one move has passed.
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
		
		// After the eighth card the end-game dialog comes up, not another move.
		playCard(Card.GAME1_TRICK8);
		waitForDialog(EndGameDialog.class);
		checkScreenshot("end-game");
		
		click(R.id.g4a_closeButton);
		waitForDialogDismiss();

		// CONTINUE must be offered before the second game's first waitMove.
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

		// Unlike the account-based scenario, this one takes no screenshot of the end-match dialog.
		waitForDialog(EndMatchDialog.class);
		
		KlaverjasGame2.quickMode = false;
	}
}
