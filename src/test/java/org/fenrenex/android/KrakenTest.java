package org.fenrenex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.TreeSet;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.card.SuitDialog;
import org.fenrenex.android.games.klaverjas.KlaverjasGameView;
import org.fenrenex.android.games.klaverjas.KlaverjasTableView;
import org.fenrenex.android.games.klaverjas.kraken.KrakenGameFactory;
import org.fenrenex.android.games.klaverjas.test.KlaverjasScenario;
import org.fenrenex.android.image.LabeledShape;
import org.fenrenex.android.sprite.TableLayout;
import org.fenrenex.android.view.GameDialog;
import org.fenrenex.android.view.WelcomeDialog;
import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.controller.client.ControllerContext;
import org.fenrenex.game.controller.core.GameController;
import org.fenrenex.game.lifecycle.GameListener;
import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.move.PlayerMove;
import org.fenrenex.game.view.GameView;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;
import org.fenrenex.games.card.klaverjas.KlaverjasPublicModel;
import org.fenrenex.games.card.klaverjas.KlaverjasState;
import org.fenrenex.games.card.klaverjas.KlaverjasVariant;
import org.fenrenex.games.card.klaverjas.KrakenGame;
import org.fenrenex.games.card.klaverjas.move.AcceptDouble;
import org.fenrenex.games.card.klaverjas.move.AcceptHandMeld;
import org.fenrenex.games.card.klaverjas.move.PlayCard;
import org.fenrenex.util.SoftwareVersion;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Kraken behind the licence check: a match with double spades on the table of the plain app, its
 * view made by the Kraken factory. The human takes spades as trump, kraaks whenever asked and
 * plays the card a robot would; robots that declare hand melds sit in the other seats.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class KrakenTest {

	@Test
	public void playsDoubleSpadesTo2500() throws Throwable {
		KrakenMatch match = new KrakenMatch();
		new AppHost().run(match);
		KlaverjasPublicModel model = match.model.getPublicModel();
		assertTrue(Math.max(model.getMatchTotal(0), model.getMatchTotal(1)) >= 2500);
		int spadesHands = 0;
		for (int hand = 0; hand <= model.getMatchProgress().getHandIndex(); hand++)
			if ((model.getHandFlag(hand) & 4) != 0)
				spadesHands++;
		assertTrue(spadesHands > 0);
		int kraaks = 0, melds = 0;
		for (PlayerMove move : match.model.getMoves()) {
			if (move.getSeat() == 0 && move.getMove().equals(new AcceptDouble(true)))
				kraaks++;
			if (move.getSeat() == 0 && move.getMove() instanceof AcceptHandMeld
					&& ((AcceptHandMeld) move.getMove()).getRoem() > 0)
				melds++;
		}
		assertTrue(kraaks > 0 && melds > 0);
		assertEquals("[X, XX, XXX]", match.labels.toString());
	}

	static class KrakenMatch extends KlaverjasScenario {
		GameController controller;

		KlaverjasModel model;

		KlaverjasGameView view;

		/** The labels the trump marker showed. */
		final Set<String> labels = new TreeSet<>();

		@Override
		public void run() {
			waitForDialog(WelcomeDialog.class);
			getPreferences().setAnimSpeed(9);
			getPreferences().setRoundDelay(0);
			getRunner().runOnUiThread(this::start);
			while (true) {
				getRunner().waitUntil(r -> model != null && (seeMarker() || model.getStage() == Stage.MATCH
						|| controller.isMoveAllowed(0) && model.getState() != KlaverjasState.ACCEPT_HAND_MELD));
				if (model.getStage() == Stage.MATCH)
					break;
				switch (model.getState()) {
				case SELECT_TRUMP:
					waitForDialog(SuitDialog.class);
					click(R.id.g4a_selectSpadesButton);
					waitForDialogDismiss();
					break;
				case ACCEPT_DOUBLE:
					getRunner().runOnUiThread(() -> ShadowAlertDialog.getLatestAlertDialog()
							.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
					break;
				default:
					if (model.getPublicModel().getTrick() == 0)
						checkScreenshot("hand" + model.getPublicModel().getMatchProgress().getHandIndex());
					playCard(((PlayCard) view.getHint()).getCard());
				}
			}
		}

		/** Wired as GamePlayActivity.play wires a match, on the screen the plain app started. */
		private void start() {
			FenreNexActivity activity = (FenreNexActivity) getRunner().getActivity();
			for (GameDialog dialog : GameDialog.getShowing())
				if (dialog.getGameActivity() == activity)
					dialog.dismiss();
			KrakenGame definition = new KrakenGame(new SoftwareVersion(1, 0));
			controller = new GameController(definition,
					definition.createOptions().create(KlaverjasVariant.KRAKEN_DOUBLE_SPADES), 4L);
			model = (KlaverjasModel) controller.getModel();
			for (int seat = 1; seat < 4; seat++)
				controller.setRobot(seat, seat == 2 ? "@Klover" : "@Mickey");
			controller.setPlayer(0, new PlayerInfo("You"));
			Handler handler = new Handler(Looper.getMainLooper());
			controller.setExecutor(task -> handler.postDelayed(task, 200));
			view = (KlaverjasGameView) new KrakenGameFactory(activity, null).createView(model, 0, controller.getPlayer(0));
			((ViewGroup) activity.findViewById(R.id.g4a_gameFrame)).addView(view.getTableView());
			ControllerContext context = controller.createContext(0, (GameView) view);
			definition.createControllerFactory().createController(context);
			controller.addGameListener(new GameListener() {
				@Override
				public void onGameEnded() {
					handler.post(context::finish);
				}
			});
			controller.start();
		}

		/** Notes the label the trump marker shows; false. */
		private boolean seeMarker() {
			TableLayout marker = (TableLayout) field(view.getTableView(), KlaverjasTableView.class, "trumpMarker");
			String label = marker.isVisible() ? ((LabeledShape) field(marker, TableLayout.class, "shape")).getLabel() : null;
			return label != null && labels.add(label) && false;
		}

		private static Object field(Object owner, Class<?> type, String name) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
	}
}
