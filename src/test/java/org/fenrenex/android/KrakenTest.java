/*
 * Plays a whole match of the Kraken double-spades variant inside the Kraken application and then
 * checks what the match recorded. KrakenMatch.run first runs start on the UI thread, which sets
 * controller, model and view; the loop reads all three. Each pass waits until seat 0 has something
 * to do or the stage has left ROUND, then acts on the model's state: it picks spades, answers the
 * doubling and meld questions, or plays the hinted card. The loop counts hands and meld questions
 * and collects question words and marker labels, and the test method asserts on these counts and
 * sets afterwards.
 */
package org.fenrenex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;

import org.fenrenex.android.card.CardSprite;
import org.fenrenex.android.card.SuitDialog;
import org.fenrenex.android.games.klaverjas.KlaverjasApplication;
import org.fenrenex.android.games.klaverjas.KlaverjasGameView;
import org.fenrenex.android.games.klaverjas.KlaverjasTableView;
import org.fenrenex.android.games.klaverjas.kraken.KrakenApplication;
import org.fenrenex.android.games.klaverjas.test.KlaverjasScenario;
import org.fenrenex.android.image.LabeledShape;
import org.fenrenex.android.play.GamePlayActivity;
import org.fenrenex.android.result.EndGameDialog;
import org.fenrenex.android.result.EndMatchDialog;
import org.fenrenex.android.sprite.TableLayout;
import org.fenrenex.game.controller.core.GameController;
import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.move.PlayerMove;
import org.fenrenex.game.rules.GameRules;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;
import org.fenrenex.games.card.klaverjas.KlaverjasPublicModel;
import org.fenrenex.games.card.klaverjas.KlaverjasVariant;
import org.fenrenex.games.card.klaverjas.move.AcceptDouble;
import org.fenrenex.games.card.klaverjas.move.AcceptHandMeld;
import org.fenrenex.games.card.klaverjas.move.PlayCard;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Kraken behind the licence check in the Kraken app itself: GamePlayActivity starts under
 * KrakenApplication and is refused; the test then does what onCreate does after the check and
 * plays a double-spades match through the activity's startMatch. The human takes spades as
 * trump, passes on doubling until the 14th hand and then doubles whenever asked, declines every
 * other hand meld and plays the card a robot would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land", application = KrakenApplication.class)
public class KrakenTest {

	@Test
	public void playsDoubleSpadesTo2500() throws Throwable {
		// AppHost runs the scenario to its end, so the model and the counters below already hold
		// the finished match.
		KrakenMatch match = new KrakenMatch();
		new AppHost().run(match);
		KlaverjasPublicModel model = match.model.getPublicModel();
		assertTrue(Math.max(model.getMatchTotal(0), model.getMatchTotal(1)) >= 2500);
		// One end-game dialog is closed per hand, so the count of closed dialogs must be the last
		// hand index plus one.
		assertEquals(model.getMatchProgress().getHandIndex() + 1, match.hands);
		int spadesHands = 0;
		// Counts the hands whose flag word has the bit with value 4 set.
		for (int hand = 0; hand <= model.getMatchProgress().getHandIndex(); hand++)
			if ((model.getHandFlag(hand) & 4) != 0)
				spadesHands++;
		assertTrue(spadesHands > 0);
		int kraaks = 0;
		Set<String> melds = new TreeSet<>();
		for (PlayerMove move : match.model.getMoves()) {
			// Only the human's moves are counted. The human accepts a double only from the 14th
			// hand on, so at least one late offer must have come.
			if (move.getSeat() == 0 && move.getMove().equals(new AcceptDouble(true)))
				kraaks++;
			// Only offers worth points are kept. The regex keeps just the "meld=..." part of the
			// move's text, and the TreeSet sorts and merges duplicates. Both values are expected,
			// because every second meld question is declined.
			if (move.getSeat() == 0 && move.getMove() instanceof AcceptHandMeld
					&& ((AcceptHandMeld) move.getMove()).getRoem() > 0)
				melds.add(move.getMove().toString().replaceAll(".*(meld=\\w+).*", "$1"));
		}
		assertTrue(kraaks > 0);
		assertEquals("[meld=false, meld=true]", melds.toString());
		// The first word of each doubling question asked; all three levels must have come up at
		// least once.
		assertEquals("[Kraak!, Rekraak!, Superkraak!]", match.questions.toString());
		// Filled by seeMarker while the loop waits.
		assertEquals("[X, XX, XXX]", match.labels.toString());
	}

	/**
	 * Runs on the test thread and drives the activity from there, the way a player would.
	 */
	static class KrakenMatch extends KlaverjasScenario {
		/**
		 * Null until start has run on the UI thread; the loop's wait tests model first for this
		 * reason.
		 */
		GameController controller;

		KlaverjasModel model;

		KlaverjasGameView view;

		/**
		 * hands counts the end-game dialogs closed. meldQuestions counts the meld questions seen,
		 * and its parity decides whether a meld is declined.
		 */
		int hands, meldQuestions;

		/** The levels the doubling questions named, and the labels the trump marker showed. */
		final Set<String> questions = new TreeSet<>(), labels = new TreeSet<>();

		@Override
		public void run() {
			// Set before start, so the first hand already plays with these values.
			getPreferences().setAnimSpeed(9);
			getPreferences().setRoundDelay(0);
			// start touches the activity, so it has to run on the UI thread.
			getRunner().runOnUiThread(this::start);
			while (true) {
				// seeMarker always returns false. It only records the marker's label each time the
				// condition is checked. The wait ends only when the stage leaves ROUND or seat 0
				// may move.
				getRunner().waitUntil(r -> model != null && (seeMarker() || model.getStage() != Stage.ROUND
						|| controller.isMoveAllowed(0)));
				if (model.getStage() == Stage.MATCH)
					break;
				// One hand is over. Its dialog is closed and gone before the loop waits again.
				if (model.getStage() == Stage.GAME) {
					waitForDialog(EndGameDialog.class);
					hands++;
					click(R.id.g4a_closeButton);
					waitForDialogDismiss();
					continue;
				}
				// Taken before the switch. The doubling and meld cases read this dialog; the other
				// cases do not use it.
				AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
				switch (model.getState()) {
				case SELECT_TRUMP:
					waitForDialog(SuitDialog.class);
					click(R.id.g4a_selectSpadesButton);
					waitForDialogDismiss();
					break;
				case ACCEPT_DOUBLE:
					String message = shadowOf(question).getMessage().toString();
					// The trump level's ordinal picks the expected opening word. For example,
					// ordinal 1 expects "Rekraak!".
					assertTrue(message, message.startsWith(new String[] { "Kraak!", "Rekraak!", "Superkraak!" }[model
							.getTrumpLevel().ordinal()]));
					questions.add(message.split(" ")[0]);
					// hands counts completed hands. Hands 1 to 13 decline, and from the 14th
					// (hands == 13) every offer is accepted.
					answer(question, hands < 13 ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE);
					break;
				case ACCEPT_HAND_MELD:
					// At every second meld question the player unticks all it offers, declining the meld.
					ListView items = question.getListView();
					// The list is filled on the UI thread; clicking needs child views to exist.
					getRunner().waitUntil(r -> items.getChildCount() > 0);
					CardSprite meldCard = view.getTableView().findCardSprite(0, model.getMeldCard(0));
					// While the meld is asked, the meld card is lifted above its home position.
					assertTrue(meldCard.getPosition().y < meldCard.getHomePosition().y);
					// Post-increment: the first question is saved, and afterwards the count is 1,
					// which is odd, so that meld is kept. At counts 2, 4 and so on, every item is
					// clicked.
					if (meldQuestions++ == 0)
						getRunner().runOnUiThread(() -> save(question));
					getRunner().runOnUiThread(() -> {
						for (int i = 0; meldQuestions % 2 == 0 && i < items.getCount(); i++)
							items.performItemClick(items.getChildAt(i), i, i);
					});
					answer(question, DialogInterface.BUTTON_POSITIVE);
					// A declined meld is not counted.
					assertTrue(meldQuestions % 2 == 1 || model.getMeld(0) == 0);
					break;
				default:
					// Any other state is seat 0's turn to play. The hint holds the robot's choice
					// as a PlayCard.
					playCard(((PlayCard) view.getHint()).getCard());
				}
			}
			waitForDialog(EndMatchDialog.class);
			checkScreenshot("end-match");
		}

		/** Clicks the question's button and waits until the answer is given. */
		private void answer(AlertDialog question, int button) {
			// The click runs on the UI thread. Waiting for the dismissal keeps the next pass from
			// finding the same dialog still open.
			getRunner().runOnUiThread(() -> question.getButton(button).performClick());
			getRunner().waitUntil(r -> !question.isShowing());
		}

		/** What onCreate does after the licence check, which refused; then a match starts. */
		private void start() {
			// Fills the private fields onCreate would have set, then starts the match; the order
			// matters because startMatch reads them.
			GamePlayActivity activity = (GamePlayActivity) getRunner().getActivity();
			activity.setContentView(R.layout.g4a_game);
			GameRules definition = ((KlaverjasApplication) activity.getApplication()).createGameRules();
			set(activity, "definition", definition);
			set(activity, "optionsFactory", definition.createOptions());
			set(activity, "variant", KlaverjasVariant.KRAKEN_DOUBLE_SPADES);
			activity.startMatch("You");
			// The game exists only after startMatch, so these three reads come last.
			controller = getRunner().getGame().getController();
			view = (KlaverjasGameView) activity.getViewer();
			model = (KlaverjasModel) controller.getModel();
		}

		/** Saves the screen with the question on it, as checkScreenshot does with game dialogs. */
		private void save(AlertDialog question) {
			View root = getRunner().getActivity().getWindow().getDecorView();
			View window = question.getWindow().getDecorView();
			// Draws the activity first, then the dialog's window centred over it. For example, an
			// 800 px root and a 400 px dialog shift the dialog by 200 px.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			root.draw(canvas);
			canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
			window.draw(canvas);
			File dir = new File("target/screenshots/KrakenMatch");
			dir.mkdirs();
			try (FileOutputStream out = new FileOutputStream(new File(dir, "meld-question.png"))) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		}

		/** Notes the label the trump marker shows; false. */
		private boolean seeMarker() {
			// Both fields are private, so they are read by reflection. A hidden marker gives no
			// label.
			TableLayout marker = (TableLayout) AppScenario.field(view.getTableView(), KlaverjasTableView.class,
					"trumpMarker");
			String label = marker.isVisible()
					? ((LabeledShape) AppScenario.field(marker, TableLayout.class, "shape")).getLabel() : null;
			// labels.add only adds labels not seen before. The trailing false makes the method
			// false in every case, so it never ends the wait.
			return label != null && labels.add(label) && false;
		}

		/**
		 * A missing field or a refused access becomes an AssertionError, so it fails the test.
		 */
		private static void set(GamePlayActivity activity, String name, Object value) {
			try {
				AppScenario.declared(GamePlayActivity.class, name).set(activity, value);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
	}
}
