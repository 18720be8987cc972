/*
 * Replays game moves as UI input. The move visitor methods wait for the matching dialog or table
 * view, then click or drag as a user would. Each method returns null instead of a MoveResult, and
 * acceptDouble and acceptHandMeld do no UI work.
 */
package org.fenrenex.android.games.klaverjas.test;

import android.graphics.Point;

import org.fenrenex.android.card.SuitDialog;
import org.fenrenex.android.games.klaverjas.AcceptTrumpDialog;
import org.fenrenex.android.games.klaverjas.KlaverjasApplication;
import org.fenrenex.android.games.klaverjas.KlaverjasGameView;
import org.fenrenex.android.games.klaverjas.KlaverjasTableView;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.test.TestRunner;
import org.fenrenex.card.Card;
import org.fenrenex.card.Suit;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.games.card.klaverjas.move.KlaverjasMoveVisitor;

/**
 * Plays a {@link Move} by interacting with the UI.
 */
public class TestMovePlayer implements KlaverjasMoveVisitor {

	/**
	 * The runner comes from the application, so this player acts on that application's screens.
	 */
	private final TestRunner runner;
	
	
	public TestMovePlayer(KlaverjasApplication application) {
		this.runner = application.getRunner();
	}


	@Override
	public MoveResult selectTrump(int playerIndex, Suit trump) {
		runner.waitForDialog(SuitDialog.class);
		// Each trump suit maps to its button; any other value clicks nothing but still waits for
		// the dialog to close.
		switch (trump) {
		case SPADES:
			runner.click(R.id.g4a_selectSpadesButton);
			break;
		case HEARTS:
			runner.click(R.id.g4a_selectHeartsButton);
			break;
		case DIAMONDS:
			runner.click(R.id.g4a_selectDiamondsButton);
			break;
		case CLUBS:
			runner.click(R.id.g4a_selectClubsButton);
			break;
		default:
			break;
		}
		runner.waitForDialogDismiss();
		return null;
	}


	@Override
	public MoveResult acceptDouble(int playerIndex, boolean accept) {
		return null;
	}

	
	@Override
	public MoveResult acceptTrump(int playerIndex, boolean accept, Suit suit) {
		runner.waitForDialog(AcceptTrumpDialog.class);
		// accept picks the accept button, otherwise reject; the suit argument plays no part.
		runner.click(accept ? R.id.acceptButton : R.id.rejectButton);
		return null;
	}


	@Override
	public MoveResult playCard(int playerIndex, int slot, Card card,
			boolean stuk) {
		
		KlaverjasTableView boardView = ((KlaverjasGameView) runner.getViewer())
				.getTableView();
		// Always drags from seat 0's hand, whatever playerIndex is; slot and stuk are not used.
		Point cardPoint = boardView.findCardSprite(0, card).getPosition();
		Point dropPoint = boardView.getDropPoint(0);
		// Down, move and up on the same view make one drag from the card to the drop point.
		runner.touchDown(boardView, cardPoint);
		runner.touchMove(boardView, dropPoint);
		runner.touchUp(boardView, dropPoint);

		return null;
	}

	@Override
	public MoveResult acceptHandMeld(int playerIndex, int roem, boolean meld,
			boolean stuk) {
		return null;
	}


}
