package org.fenrenex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.fenrenex.android.card.SuitDialog;
import org.fenrenex.android.games.klaverjas.KlaverjasApplication;
import org.fenrenex.android.games.klaverjas.KlaverjasTableView;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.games.klaverjas.test.PlayGameScenario;
import org.fenrenex.android.login.CreateAccountDialog;
import org.fenrenex.android.login.LoginExistingDialog;
import org.fenrenex.android.login.LoginFirstDialog;
import org.fenrenex.android.option.InterfaceSettingsDialog;
import org.fenrenex.android.option.Options;
import org.fenrenex.android.option.OptionsDialog;
import org.fenrenex.android.result.RatingsDialog;
import org.fenrenex.android.test.TestRunner;
import org.fenrenex.android.view.GameDialog;
import org.fenrenex.android.view.WelcomeDialog;
import org.fenrenex.card.Card;
import org.fenrenex.server.GameServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The menu's screens: accounts refused with the reason, the interface settings and the table
 * following them, and the ratings after a match.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class MenuDialogsTest {

	@Test
	public void accountsAreRefusedWithTheReason() throws Throwable {
		new AppHost().run(new Refusals());
	}

	@Test
	public void trickStaysForTheSavedRoundDelay() throws Throwable {
		new AppHost().run(new RoundDelay());
	}

	@Test
	public void ratingsChangeAfterAMatch() throws Throwable {
		new AppHost().run(new Ratings());
	}

	static class Refusals extends AppScenario {
		@Override
		public void run() {
			waitForDialog(WelcomeDialog.class);
			click(R.id.g4a_closeButton);
			waitForDialog(OptionsDialog.class);
			click(R.id.g4a_acceptButton);
			waitForDialog(LoginFirstDialog.class);
			click(R.id.g4a_selectLoginNew);
			waitForDialog(CreateAccountDialog.class);
			// "player" exists on the server already.
			refused(CreateAccountDialog.class, R.id.g4a_createAccountName, R.id.g4a_createAccountPassword,
					R.id.g4a_createButton, "player", s -> s.createAccount("player", "pwd"));
			refused(CreateAccountDialog.class, R.id.g4a_createAccountName, R.id.g4a_createAccountPassword,
					R.id.g4a_createButton, "", s -> s.createAccount("", "pwd"));
			cancelDialog();
			click(R.id.g4a_menuToggle);
			click(R.id.g4a_menuAccount);
			click(R.id.g4a_selectLoginExisting);
			waitForDialog(LoginExistingDialog.class);
			refused(LoginExistingDialog.class, R.id.g4a_loginExistingName, R.id.g4a_loginExistingPassword,
					R.id.g4a_loginButton, "player", s -> s.login("player", "pwd"));
		}

		/** Enters the name with password "pwd": the dialog stays, says why, and no game starts. */
		void refused(Class<? extends GameDialog> type, int name, int password, int button, String user,
				Function<GameServer, String> reason) {
			enterText(name, user);
			enterText(password, "pwd");
			click(button);
			GameServer server = ((KlaverjasApplication) getRunner().getActivity().getApplication()).getServer();
			String expected = reason.apply(server);
			assertNotNull(expected);
			assertEquals(expected, ui(() -> ((TextView) dialog(type).findViewById(R.id.g4a_accountMessage))
					.getText().toString()));
			assertNull(getRunner().getGame());
		}
	}

	static class RoundDelay extends AppScenario {
		@Override
		public void run() {
			startOffline(() -> { });
			waitForDialog(SuitDialog.class);
			Options options = getPreferences();
			int speed = options.getAnimSpeed();
			int delay = options.getRoundDelay();
			click(R.id.g4a_menuToggle);
			openInterfaceSettings();
			setProgress(R.id.g4a_animSpeedBar, 9 - speed);
			setProgress(R.id.g4a_roundDelayBar, 9 - delay);
			cancelDialog();
			assertEquals(speed, options.getAnimSpeed());
			assertEquals(delay, options.getRoundDelay());
			openInterfaceSettings();
			setProgress(R.id.g4a_roundDelayBar, 0);
			click(R.id.g4a_acceptButton);
			assertEquals(0, options.getRoundDelay());

			// The times the trick on the table was first whole and then cleared, seen on the UI thread.
			long[] times = new long[2];
			Handler handler = new Handler(Looper.getMainLooper());
			getRunner().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					int cards = cardsOnTable(table());
					if (times[0] == 0 && cards == 4)
						times[0] = SystemClock.uptimeMillis();
					if (times[0] != 0 && cards == 0)
						times[1] = SystemClock.uptimeMillis();
					else
						handler.postDelayed(this, 5);
				}
			});
			click(R.id.g4a_selectSpadesButton);
			waitMove();
			playCard(Card.GAME1_TRICK1);
			waitMove();
			delay(2000);
			long shown = ui(() -> times[1] - times[0]);
			assertTrue("trick shown " + shown + " ms", times[0] != 0 && times[1] != 0
					&& Math.abs(shown - options.getRoundDelayMillis()) < 100);
			assertEquals(0, (int) ui(() -> cardsOnTable(table())));
		}

		void openInterfaceSettings() {
			click(R.id.g4a_menuSettings);
			click(R.id.g4a_interfaceSettingsButton);
			waitForDialog(InterfaceSettingsDialog.class);
		}

		static int cardsOnTable(KlaverjasTableView table) {
			int cards = 0;
			for (int seat = 0; seat < 4; seat++)
				if (table.getTrickArea(seat).getCard(0) != null)
					cards++;
			return cards;
		}
	}

	static class Ratings extends AppScenario {

		private final PlayGameScenario match = new PlayGameScenario();

		@Override
		public void setRunner(TestRunner runner) {
			super.setRunner(runner);
			match.setRunner(runner);
		}

		@Override
		public void run() {
			// The menu is there from the start, under the welcome.
			List<String> before = ratings();
			match.run();
			click(R.id.g4a_closeButton);
			waitForDialog(SuitDialog.class);
			assertNotEquals(before, ratings());
		}

		/** The ratings dialog's rows, opened from the menu and closed again. */
		List<String> ratings() {
			click(R.id.g4a_menuToggle);
			click(R.id.g4a_menuRatings);
			waitForDialog(RatingsDialog.class);
			List<String> rows = ui(() -> {
				List<String> texts = new ArrayList<>();
				TableLayout table = dialog(RatingsDialog.class).findViewById(R.id.g4a_ratingsTable);
				for (int i = 0; i < table.getChildCount(); i++) {
					TableRow row = (TableRow) table.getChildAt(i);
					texts.add(((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText());
				}
				return texts;
			});
			assertTrue(rows.size() > 0);
			click(R.id.g4a_closeButton);
			waitForDialogDismiss();
			click(R.id.g4a_menuToggle);
			return rows;
		}
	}
}
