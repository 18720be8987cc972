/*
 * Two scenarios for menu screens, each run by AppHost on a test thread. Refusals goes through the
 * start to the login question. It tries to create the account "player" and then to log in as it,
 * and each time it expects the dialog to show the same message the server returns for that call.
 * RoundDelay starts an offline game and first checks that a cancelled settings dialog changes
 * nothing. It then sets the round delay to 0 and later to 9, and each time measures how long a
 * full trick stays on the table.
 */
package org.fenrenex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import java.util.function.Function;

import org.fenrenex.android.card.SuitDialog;
import org.fenrenex.android.games.klaverjas.KlaverjasApplication;
import org.fenrenex.android.games.klaverjas.core.R;
import org.fenrenex.android.login.CreateAccountDialog;
import org.fenrenex.android.login.LoginExistingDialog;
import org.fenrenex.android.option.InterfaceSettingsDialog;
import org.fenrenex.android.option.Options;
import org.fenrenex.android.view.GameDialog;
import org.fenrenex.card.Card;
import org.fenrenex.server.GameServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The menu's screens: accounts refused with the reason, and the interface settings and the table
 * following them.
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

	static class Refusals extends AppScenario {
		@Override
		public void run() {
			// No options are changed; the defaults are accepted.
			startToLogin(() -> { });
			click(R.id.g4a_selectLoginNew);
			waitForDialog(CreateAccountDialog.class);
			// "player" exists on the server already.
			refused(CreateAccountDialog.class, R.id.g4a_createAccountName, R.id.g4a_createAccountPassword,
					R.id.g4a_createButton, "player", s -> s.createAccount("player", "pwd"));
			// Closes the create dialog. The login dialog is then reached again through the menu's
			// account item.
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
			// The server is taken from the running application, so the message comes from the same
			// server the dialog used.
			GameServer server = ((KlaverjasApplication) getRunner().getActivity().getApplication()).getServer();
			// The same call is made directly on the server. A non-null result is the refusal text
			// that the dialog has to show word for word.
			String expected = reason.apply(server);
			assertNotNull(expected);
			assertEquals(expected, ui(() -> ((TextView) dialog(type).findViewById(R.id.g4a_accountMessage))
					.getText().toString()));
			// A refused account must not start a game.
			assertNull(getRunner().getGame());
		}
	}

	static class RoundDelay extends AppScenario {
		@Override
		public void run() {
			startOffline(() -> { });
			waitForDialog(SuitDialog.class);
			// The preference object is read again after each change, so the asserts see what the
			// dialogs stored.
			Options options = getPreferences();
			int speed = options.getAnimSpeed();
			int delay = options.getRoundDelay();
			click(R.id.g4a_menuToggle);
			openInterfaceSettings();
			// Moves both bars to 9 minus their value, which differs from the stored setting, so
			// the cancel that follows has changes to throw away.
			setProgress(R.id.g4a_animSpeedBar, 9 - speed);
			setProgress(R.id.g4a_roundDelayBar, 9 - delay);
			cancelDialog();
			assertEquals(speed, options.getAnimSpeed());
			assertEquals(delay, options.getRoundDelay());
			openInterfaceSettings();
			// Bar progress 0 with accept must store a round delay of 0.
			setProgress(R.id.g4a_roundDelayBar, 0);
			click(R.id.g4a_acceptButton);
			assertEquals(0, options.getRoundDelay());
			click(R.id.g4a_selectSpadesButton);
			waitMove();
			// Two tricks timed with the two saved delays; each call checks its time against the
			// delay saved at that moment.
			long shortest = trickShown(Card.GAME1_TRICK1, options);
			openInterfaceSettings();
			setProgress(R.id.g4a_roundDelayBar, 9);
			click(R.id.g4a_acceptButton);
			long longest = trickShown(Card.GAME1_TRICK2, options);
			// A table that ignored the setting would keep both tricks alike.
			assertTrue(longest - shortest > 2000);
		}

		/** Plays the card; returns how long the trick stayed, after checking it is the saved delay. */
		long trickShown(Card card, Options options) {
			// The times the trick on the table was first whole and then cleared, seen on the UI thread.
			long[] times = new long[2];
			// The poller runs on the main looper, so it reads the table on the UI thread.
			Handler handler = new Handler(Looper.getMainLooper());
			// Polls every 5 ms. It notes when all four trick spots first hold a card and when all
			// are empty again, and stops polling once the second time is set.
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
			playCard(card);
			// After the move, two more seconds let the trick clear before the times are read.
			waitMove();
			delay(2000);
			long shown = ui(() -> times[1] - times[0]);
			// Both times must be set, and the time shown must be within 100 ms of the saved delay.
			assertTrue("trick shown " + shown + " ms", times[0] != 0 && times[1] != 0
					&& Math.abs(shown - options.getRoundDelayMillis()) < 100);
			return shown;
		}

		void openInterfaceSettings() {
			click(R.id.g4a_menuSettings);
			click(R.id.g4a_interfaceSettingsButton);
			waitForDialog(InterfaceSettingsDialog.class);
		}
	}
}
