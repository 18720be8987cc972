/*
 * Starts the app under Robolectric and checks what its first screen shows, once for the normal app
 * and once with KrakenApplication. Each test deletes its expected screenshot, runs a small
 * scenario through AppHost, then asserts on the activity and checks that the picture was written
 * again. The two nested scenarios decide how long to wait and which picture to save.
 */
package org.fenrenex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;

import org.fenrenex.android.activity.FenreNexActivity;
import org.fenrenex.android.games.klaverjas.kraken.KrakenApplication;
import org.fenrenex.android.test.Scenario;
import org.fenrenex.android.view.GameDialog;
import org.fenrenex.android.view.WelcomeDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does and saves a picture of its first screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class StartAppTest {

	@Test
	public void startsWithTheWelcome() throws Throwable {
		// The path is the scenario's simple class name followed by the name given to
		// checkScreenshot.
		File screenshot = new File("target/screenshots/Start/welcome.png");
		// Deleting first means exists() at the end can only pass if this run wrote the picture. A
		// missing file just makes delete return false.
		screenshot.delete();
		new AppHost().run(new Start());
		assertTrue(screenshot.exists());
	}

	/**
	 * The Kraken app asks the licence server, which refuses: it says so, deals nothing and offers no
	 * options menu.
	 */
	@Test
	@Config(application = KrakenApplication.class)
	public void krakenStopsAtTheLicenceCheck() throws Throwable {
		File screenshot = new File("target/screenshots/Kraken/not-licensed.png");
		screenshot.delete();
		AppHost host = new AppHost();
		host.run(new Kraken());
		// The host keeps the activity it started, so its views can be inspected after the scenario
		// ends.
		FenreNexActivity activity = (FenreNexActivity) host.getActivity();
		// The test expects the content frame's first child to be a TextView holding the refusal
		// message instead of a game layout.
		TextView shown = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(activity.getString(R.string.notLicensed), shown.getText().toString());
		// No game frame and no viewer: nothing was dealt.
		assertNull(activity.findViewById(R.id.g4a_gameFrame));
		assertNull(activity.getViewer());
		// Under Android's contract, false from onCreateOptionsMenu means no menu is shown. The
		// PopupMenu only supplies a Menu object to pass in.
		assertFalse(activity.onCreateOptionsMenu(new PopupMenu(activity, shown).getMenu()));
		// No GameDialog may be open that belongs to this activity, so dialogs left from other
		// activities do not count.
		assertTrue(GameDialog.getShowing().stream().noneMatch(dialog -> dialog.getGameActivity() == activity));
		assertTrue(screenshot.exists());
	}

	/**
	 * Waits a fixed delay(2000) instead of a specific dialog, since the refusal screen opens none,
	 * then saves the picture the test checks.
	 */
	static class Kraken extends Scenario {
		@Override
		public void run() {
			delay(2000);
			checkScreenshot("not-licensed");
		}
	}

	/**
	 * Waiting for the WelcomeDialog before the screenshot makes the picture show the dialog rather
	 * than an earlier frame.
	 */
	static class Start extends Scenario {
		@Override
		public void run() {
			waitForDialog(WelcomeDialog.class);
			checkScreenshot("welcome");
		}
	}
}
