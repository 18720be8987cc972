/*
 * Reports the offline game in progress, replays the report, and loads it again by its id.
 * ReportLoad is also the ReportActivity.ReportListener, and its callbacks set reportId. The test
 * plays the first trick, then keeps the move texts and the table from hands() as a snapshot, and
 * sends two reports expecting ids 0 and 1. The replay must reach the snapshot's table. After one
 * more card, loading id 0 must bring back the snapshot's moves and table, and the same card can be
 * played again.
 */
package org.fenrenex.android;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.fenrenex.android.card.SuitDialog;
import org.fenrenex.android.games.klaverjas.KlaverjasTableView;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.play.GamePlayActivity;
import org.fenrenex.android.report.ReplayActivity;
import org.fenrenex.android.report.ReportActivity;
import org.fenrenex.android.sprite.TextSprite;
import org.fenrenex.android.view.InputDialog;
import org.fenrenex.card.Card;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Reporting the game in progress, its replay, and loading it again by id.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class ReportReplayTest {

	@Test
	public void reportedGameIsReplayedAndLoaded() throws Throwable {
		new AppHost().run(new ReportLoad());
	}

	static class ReportLoad extends AppScenario implements ReportActivity.ReportListener {

		/**
		 * Null while a report is pending. The success callback stores the id and the failure
		 * callback stores -1, so either one ends the wait in report. Volatile because the
		 * callbacks write it while a waitUntil condition reads it.
		 */
		private volatile Integer reportId;

		@Override
		public void run() {
			startOffline(() -> { });
			waitForDialog(SuitDialog.class);
			click(R.id.g4a_selectSpadesButton);
			waitMove();
			playCard(Card.GAME1_TRICK1);
			waitMove();
			List<String> moves = ui(this::moves);
			List<String> table = ui(() -> hands(table()));
			// Ids count from 0 here, one per report sent.
			assertEquals(0, report());
			assertEquals(1, report());

			// The replay reaches the reported table.
			openMenu();
			selectMenuItem(0);
			waitForActivity(ReportActivity.class);
			click(R.id.g4a_reportReviewGame);
			waitForActivity(ReplayActivity.class);
			// Waits until the replayed table shows the snapshot's hands and points.
			getRunner().waitUntil(r -> table.equals(hands(table())));
			click(R.id.g4a_replayClose);
			waitForActivity(ReportActivity.class);
			click(R.id.g4a_cancelButton);
			waitForActivity(GamePlayActivity.class);

			// Played on, then loaded back to the report, and played on from there.
			playCard(Card.GAME1_TRICK2);
			// Waits until the record holds more moves than the snapshot.
			getRunner().waitUntil(r -> moves().size() > moves.size());
			selectMenuItem(1);
			waitForDialog(InputDialog.class, R.id.g4a_loadGameDialog);
			// Loads the report sent first, with id 0.
			enterText(R.id.g4a_loadGameDialogInput, "0");
			click(R.id.g4a_dialogButton0);
			waitMove();
			assertEquals(moves, ui(this::moves));
			assertEquals(table, ui(() -> hands(table())));
			// The card played after the report is in the hand again and can be played once more.
			playCard(Card.GAME1_TRICK2);
			getRunner().waitUntil(r -> moves().size() > moves.size());
		}

		/** Sends a report from the report screen and returns its id. */
		int report() {
			openMenu();
			selectMenuItem(0);
			waitForActivity(ReportActivity.class);
			// Cleared before submitting, so an id from an earlier report cannot end the wait.
			reportId = null;
			ReportActivity report = (ReportActivity) getRunner().getActivity();
			// submitReport runs on the UI thread. The wait then lasts until a listener callback
			// has run and the game screen is back.
			getRunner().runOnUiThread(report::submitReport);
			getRunner().waitUntil(r -> reportId != null);
			waitForActivity(GamePlayActivity.class);
			// The toast must name the id that arrived.
			assertEquals(report.getString(R.string.reportSent, reportId), ShadowToast.getTextOfLatestToast());
			return reportId;
		}

		List<String> moves() {
			List<String> moves = new ArrayList<>();
			// The move texts of the game record, one string per move, in the record's order.
			for (Object move : ((GamePlayActivity) getRunner().getActivity()).getGameRecord(null).getMoves())
				moves.add(move.toString());
			return moves;
		}

		/** The human's cards, the count of each other hand and the points of both teams. */
		static List<String> hands(KlaverjasTableView table) {
			List<String> hands = new ArrayList<>();
			hands.add(table.getHand(0).getCards().toString());
			for (int seat = 1; seat < 4; seat++)
				hands.add(String.valueOf(table.getHand(seat).getCards().size()));
			for (int seat = 0; seat < 2; seat++)
				hands.add((String) field(table.getHand(seat).getNameLabel(), TextSprite.class, "secondaryText"));
			return hands;
		}

		@Override
		public void onReportSuccess(int reportId) {
			this.reportId = reportId;
		}

		@Override
		public void onReportFailure(String errorMessage) {
			this.reportId = -1;
		}
	}
}
