/*
 * Runs ten klaverjas scenarios, one per JUnit test, under Robolectric on a landscape screen of 800
 * by 480 dp. Native graphics mode makes Robolectric draw real pixels, which the scenarios'
 * screenshots need. Each test builds its own AppHost and hands it a new scenario object, so the
 * tests share no fields in this class. Any Throwable the run throws fails that test.
 */
package org.fenrenex.android;

import org.fenrenex.android.games.klaverjas.test.AccountSwitchScenario;
import org.fenrenex.android.games.klaverjas.test.LoadGameFailedScenario;
import org.fenrenex.android.games.klaverjas.test.LoginScenario;
import org.fenrenex.android.games.klaverjas.test.MenuScenario;
import org.fenrenex.android.games.klaverjas.test.PlayGameScenario;
import org.fenrenex.android.games.klaverjas.test.PlayOfflineScenario;
import org.fenrenex.android.games.klaverjas.test.RatingDialogScenario;
import org.fenrenex.android.games.klaverjas.test.ReportScenario;
import org.fenrenex.android.games.klaverjas.test.ReportScenario2;
import org.fenrenex.android.games.klaverjas.test.SettingsScenario;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Each in-app scenario, run against the app from its start. Screenshots go to
 * target/screenshots/&lt;scenario&gt;/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class ScenarioTest {

	/**
	 * Every test below follows this pattern: only the scenario class changes, and the host is
	 * never reused across tests.
	 */
	@Test
	public void accountSwitch() throws Throwable {
		// run takes the scenario and lets its failures propagate through the throws clause.
		new AppHost().run(new AccountSwitchScenario());
	}

	@Test
	public void loadGameFailed() throws Throwable {
		new AppHost().run(new LoadGameFailedScenario());
	}

	@Test
	public void login() throws Throwable {
		new AppHost().run(new LoginScenario());
	}

	@Test
	public void menu() throws Throwable {
		new AppHost().run(new MenuScenario());
	}

	@Test
	public void playGame() throws Throwable {
		new AppHost().run(new PlayGameScenario());
	}

	@Test
	public void playOffline() throws Throwable {
		new AppHost().run(new PlayOfflineScenario());
	}

	@Test
	public void ratingDialog() throws Throwable {
		new AppHost().run(new RatingDialogScenario());
	}

	@Test
	public void report() throws Throwable {
		new AppHost().run(new ReportScenario());
	}

	@Test
	public void report2() throws Throwable {
		// report2 runs ReportScenario2, a separate class from the ReportScenario used in report.
		new AppHost().run(new ReportScenario2());
	}

	@Test
	public void settings() throws Throwable {
		new AppHost().run(new SettingsScenario());
	}
}
